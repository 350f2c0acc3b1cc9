package game;

/**
 * Task that resumes the global game session when run.
 */
class ResumeRunnable implements Runnable {

	final WinTrigger owner;

		ResumeRunnable(WinTrigger winTrigger) {
			owner = winTrigger;
		}

		@Override
		public void run() {
			GameGlobals.session.resume();
		}
	}
