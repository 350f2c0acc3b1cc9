/*
 * Supplies potion prices, names, descriptions and icons. The name, description and icon arrays
 * list their entries in PotionType order; fixed prices come from the prices table, while the Quest
 * price depends on how many achievements are visible.
 */
package dk.lantevik.slideandfly.potions;

import game.AchievementLevels;
import game.CrashHandler;
import game.SecureInt;

import dk.lantevik.slideandfly.ressources.ScaledBitmapDefinitions.Drawable;

public class Potions  {

	public enum PotionType {
		Diamond, Fire, Speed, Stealth, Quest; // Ordinal indexes the price table in Potions
	}

	/**
	 * Holds four prices, one for each non-Quest potion; Quest has no entry here and is priced in
	 * getPrice.
	 */
	private static final SecureInt[] prices = {new SecureInt(3000), new SecureInt(2000),new SecureInt(2500),new SecureInt(2000)};
	
	public static final String[] names = {"Diamond","Fire","Speed", "Stealth", "Quest"};
	public static final String[] descriptions = {"Speed vials count as diamonds.", "Fire mode ignites after only two swooshes.", "Speed vials give an extra 50% speed boost.", "Gain +10 seconds headstart.", "Completes all uncompleted quests on level. Cheaper the more quests you have already completed."};
	public static Drawable[] icons = { Drawable.potionDiamond, Drawable.potionFire, Drawable.potionSpeed, Drawable.potionStealth, Drawable.potionQuest};
	public static SecureInt getPrice(PotionType type) {
		// The early return keeps Quest, whose ordinal 4 lies past the end of this table, from
		// indexing it.
		if ( type != PotionType.Quest ) return prices[type.ordinal()]; 
		// Quest potion. Price grows with the number of visible achievements
		int achievementsCompleted = AchievementLevels.getVisibleAchievements().length;
		// For example, two visible achievements give 15000; more than three is reported and capped
		// at 20000.
		switch( achievementsCompleted) {
		case 0: return new SecureInt(0);
		case 1: return new SecureInt(10000);
		case 2: return new SecureInt(15000);
		case 3: return new SecureInt(20000);
		default: CrashHandler.report( new Exception("coding error!!" + achievementsCompleted));
			return new SecureInt(20000);
		}
	}
	

}
