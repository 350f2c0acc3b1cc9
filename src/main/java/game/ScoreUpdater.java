/*
 * Runnable that refreshes a level-up screen's title label each time it runs.
 */
package game;

class ScoreUpdater implements Runnable {
	final LevelUpScreen screen;
	ScoreUpdater(LevelUpScreen screen) {
		this.screen = screen;
	}
	@Override
	public void run() {
		screen.updateScoreLabel();
	}
}
