/*
 * Runnable that swaps a level-up screen's coin image for the current level's image.
 */
package game;

class CoinUpdater implements Runnable {
	final LevelUpScreen screen;
	CoinUpdater(LevelUpScreen screen) {
		this.screen = screen;
	}
	@Override
	public void run() {
		screen.updateCoinCounter();
	}
}
