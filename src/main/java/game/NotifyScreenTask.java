package game;

/**
 * Rebuilds the current screen wherever it is posted. LoadRequestsCallback posts it to surfaceManager.
 */
class NotifyScreenTask implements Runnable {
	final LoadRequestsCallback callback;
	final ScreenManager screens;

	NotifyScreenTask(LoadRequestsCallback callback, ScreenManager sm) {
		this.callback = callback;
		this.screens = sm;
	}

	@Override
	public void run() {
		// Rebuilt, not only laid out: MainScreen adds its gift button as it is built.
		screens.getCurrentScreen().recreate();
	}
}
