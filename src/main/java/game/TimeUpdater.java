/*
 * Runnable that refreshes a level-up screen's headstart time label each time it runs.
 */
package game;

class TimeUpdater implements Runnable {
	final LevelUpScreen screen;
	TimeUpdater(LevelUpScreen screen) {
		this.screen = screen;
	}
	@Override
	public void run() {
		screen.updateTimeLabel();
	}
}
