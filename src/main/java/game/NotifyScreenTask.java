/*
 * Runnable that, when run, calls notifyScreen on the ScreenManager it was given.
 */
package game;

class NotifyScreenTask implements Runnable {
	final LoadRequestsCallback callback;
	final ScreenManager screens;

	NotifyScreenTask(LoadRequestsCallback callback, ScreenManager sm) {
		this.callback = callback;
		this.screens = sm;
	}

	@Override
	public void run() {
		screens.notifyScreen();
	}
}
