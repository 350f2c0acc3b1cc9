/*
 * Runnable that raises a level-up screen's finished flag, so its next update leaves the screen.
 */
package game;

class FinishFlagSetter implements Runnable {
	final LevelUpScreen screen;
	FinishFlagSetter(LevelUpScreen screen) {
		this.screen = screen;
	}

	@Override
	public void run() {
		screen.finished = true;
	}
}
