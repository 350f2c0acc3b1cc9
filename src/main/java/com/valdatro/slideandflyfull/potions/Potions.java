/*
 * Keeps the display data for the five potion types in arrays indexed by PotionType ordinal, and
 * prices each type. The first four types have fixed prices, while Quest's price depends on how
 * many quests are still open.
 */
package com.valdatro.slideandflyfull.potions;

import com.valdatro.slideandflyfull.R;

import common.AchievementManager;
import common.ErrorReporter;
import common.Price;

public final class Potions {

	/**
	 * One price per non-Quest type, in enum order: Diamond, Fire, Speed, Stealth. getPrice never
	 * indexes this array for Quest.
	 */
	private static final Price[] prices = new Price[] {
			new Price(3000),
			new Price(2000),
			new Price(2500),
			new Price(2000),
	};

	public static final String[] names = {
		"Diamond",
		"Fire",
		"Speed",
		"Stealth",
		"Quest",
	};
	
	public static final String[] descriptions = {
		"Speed vials count as diamonds.",
		"Fire mode ignites after only two swooshes.",
		"Speed vials give an extra 50% speed boost.",
		"Gain +10 seconds headstart.",
		"Completes all uncompleted quests on level. Cheaper the more quests you have already completed.",
	};
	
	public static final int[] icons = new int[] {
		R.drawable.potion_diamond,
		R.drawable.potion_fire,
		R.drawable.potion_speed,
		R.drawable.potion_stealth,
		R.drawable.potion_heavy,
	};
	
	public static Price getPrice(PotionType potion) {
		if (potion != PotionType.Quest) {
			return prices[potion.ordinal()];
		} else {
			// For example, two open quests cost 9000 and none cost 0. More than three are reported
			// to ErrorReporter and priced at 12000.
			int availableQuests = AchievementManager.getOpenQuests().length;
			switch (availableQuests) {
			case 0: return new Price(0);
			case 1: return new Price(7000);
			case 2: return new Price(9000);
			case 3: return new Price(11000);
			default:
				ErrorReporter.report(new Exception("coding error!!"+availableQuests));
				return new Price(12000);
			}
		}
	}

	public enum PotionType {
		Diamond,
		Fire,
		Speed,
		Stealth,
		Quest,
	}
}
