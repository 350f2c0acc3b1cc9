/*
 * Wheel segment that runs a SpinAction for its item when chosen, using the item's drawable and the
 * given weight.
 */
package game;

import dk.lantevik.slideandfly.glgui.wheeloffortune.WheelOfFortuneScreen;

public class SpinWheelItem extends WeightedDrawable {
	WheelItem item;

	public SpinWheelItem(WheelItem item, int weight, WheelOfFortuneScreen screen) {
		super(item.drawable, new SpinAction(screen, item), weight);
		this.item = item;
	}
}
