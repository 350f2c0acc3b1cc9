/*
 * A wheel item that grants a diamond pack. The pack's ordinal indexes the parallel amounts and
 * icons arrays, so Medium gives 200 diamonds. consume credits the amount, and toBytes encodes the
 * item as two bytes.
 */
package dk.lantevik.slideandfly.glgui.wheeloffortune2;

import game.DiamondPotionManager;
import game.SecureInt;
import game.WheelItem;

import dk.lantevik.slideandfly.ressources.ScaledBitmapDefinitions.Drawable;

public class DiamondPackWheelItem extends WheelItem {

	public enum DiamondPack {
		Small,
		Medium,
		Large
	}

	/**
	 * Must stay in DiamondPack order. The amounts and icons arrays are indexed by ordinal.
	 */
	static final int[] amounts = new int[] { 100, 200, 500 };

	DiamondPack pack;
	static final Drawable[] icons = new Drawable[] {
			Drawable.diamondForBuyButton, Drawable.diamondForBuyButton2, Drawable.diamondForBuyButton3};

	public DiamondPackWheelItem(DiamondPack pack) {
		this.pack = pack;
		title = amounts[pack.ordinal()] + " Diamonds";
		drawable = icons[pack.ordinal()];
	}

	@Override
	public void consume() {
		DiamondPotionManager.addDiamonds(new SecureInt(amounts[pack.ordinal()]));
	}

	@Override
	public byte[] toBytes() {
		// A leading 0, then the pack ordinal. For example, Large encodes as {0, 2}.
		return new byte[] { 0, (byte)pack.ordinal() };
	}
}
