/*
 * Runnable that, when run, asks the wheel-of-fortune screen to show the captured item as the
 * prize.
 */
package game;

import dk.lantevik.slideandfly.glgui.wheeloffortune.WheelOfFortuneScreen;

class SpinAction implements Runnable {
	final WheelOfFortuneScreen screen;
	final WheelItem item;

	SpinAction(WheelOfFortuneScreen screen, WheelItem item) {
		this.screen = screen;
		this.item = item;
	}

	@Override
	public void run() {
		screen.showPrize(item);
	}
}
