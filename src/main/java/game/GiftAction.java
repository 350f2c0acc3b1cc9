/*
 * Runnable that, when run, asks the wheel-of-fortune screen to offer the captured item as a gift.
 */
package game;

import dk.lantevik.slideandfly.glgui.wheeloffortune.WheelOfFortuneScreen;

class GiftAction implements Runnable {
	final WheelOfFortuneScreen screen;
	final WheelItem item;

	GiftAction(WheelOfFortuneScreen screen, WheelItem item) {
		this.screen = screen;
		this.item = item;
	}

	@Override
	public void run() {
		screen.offerGift(item);
	}
}
