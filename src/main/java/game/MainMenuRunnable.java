/*
 * Runnable that asks the ScreenManager instance to open the market when run.
 */
package game;

import dk.lantevik.slideandfly.glgui.MainScreen;

public class MainMenuRunnable implements Runnable {

	final MainScreen screen;
	
	public MainMenuRunnable(MainScreen screen) {
		this.screen = screen;
	}
	
	@Override
	public void run() {
		ScreenManager.getInstance().openMarketCurrent();
	}
}
