/*
 * Builds the wheel-of-fortune segments: every potion type except Quest and every DiamondPack gets
 * three variants, a SpinWheelItem, a GiftWheelItem and a WheelItemButton, each weighted from the
 * tables here.
 */
package game;

import dk.lantevik.slideandfly.glgui.wheeloffortune.WheelOfFortuneScreen;
import dk.lantevik.slideandfly.glgui.wheeloffortune2.DiamondPackWheelItem;
import dk.lantevik.slideandfly.glgui.wheeloffortune2.DiamondPackWheelItem.DiamondPack;
import dk.lantevik.slideandfly.potions.Potions.PotionType;

import java.util.ArrayList;

public class WheelItemFactory {
	/**
	 * Indexes 0, 1 and 2 give the spin, gift and button weights, and every potion type uses the
	 * same three.
	 */
	private static final int[] potionWeights = {10, 4, 2};
	/**
	 * Row i serves the DiamondPack at position i, so the table needs a row for each pack; e.g. the
	 * first pack gets weights 25, 12 and 6.
	 */
	private static final int[][] packWeights = {{25, 12, 6}, {20, 15, 6}, {4, 1, 1}};

	public static WeightedDrawable[] createWheelItems(WheelOfFortuneScreen screen) {
		ArrayList<WeightedDrawable> list = new ArrayList<WeightedDrawable>();
		for (PotionType potion : PotionType.values()) {
			if (potion.equals(PotionType.Quest)) continue;
			PotionWheelEntry prizeItem = new PotionWheelEntry(potion);
			list.add(new SpinWheelItem(prizeItem, potionWeights[0], screen));
			list.add(new GiftWheelItem(prizeItem, potionWeights[1], screen));
			list.add(new WheelItemButton(prizeItem, potionWeights[2], screen));
		}
		for (int i = 0; i < DiamondPack.values().length; i++) {
			DiamondPackWheelItem prizeItem = new DiamondPackWheelItem(DiamondPack.values()[i]);
			list.add(new SpinWheelItem(prizeItem, packWeights[i][0], screen));
			list.add(new GiftWheelItem(prizeItem, packWeights[i][1], screen));
			list.add(new WheelItemButton(prizeItem, packWeights[i][2], screen));
		}
		return list.toArray(new WeightedDrawable[0]);
	}
}
