package game;

/**
 * Task that ends the round after the win.
 */
class ResumeRunnable implements Runnable {

	final WinTrigger owner;

		ResumeRunnable(WinTrigger winTrigger) {
			owner = winTrigger;
		}

		@Override
		public void run() {
			GameGlobals.player.markSwooshPending();
		}
	}
