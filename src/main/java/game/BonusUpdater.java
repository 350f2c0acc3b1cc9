/*
 * Runnable that refreshes a level-up screen's bonus label each time it runs.
 */
package game;

class BonusUpdater implements Runnable {
	final LevelUpScreen screen;
	BonusUpdater(LevelUpScreen screen) {
		this.screen = screen;
	}
	@Override
	public void run() {
		screen.updateBonusLabel();
	}
}
