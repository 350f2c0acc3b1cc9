/*
 * Wheel segment that runs a GiftAction for its item when chosen, reusing the item's drawable and
 * adding the gift overlay.
 */
package game;

import dk.lantevik.slideandfly.glgui.wheeloffortune.WheelOfFortuneScreen;
import dk.lantevik.slideandfly.ressources.ScaledBitmapDefinitions.Drawable;

public class GiftWheelItem extends WeightedDrawable {
	WheelItem item;

	public GiftWheelItem(WheelItem item, int weight, WheelOfFortuneScreen screen) {
		super(item.drawable, new GiftAction(screen, item), weight);
		this.item = item;
		this.overlay = Drawable.gift;
	}
}
