package game;

import dk.lantevik.slideandfly.SlideAndFlyActivity;

/**
 * Refreshes the current screen on the game thread once the cloud state has been loaded.
 */
public final class CloudUpdateListener implements LoadResultListener, Runnable {
	final SlideAndFlyActivity activity;

	public CloudUpdateListener(SlideAndFlyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onLoadSuccess() {
		activity.surfaceManager.runOnGameThread(this);
	}

	@Override
	public void onLoadFailure() {
	}

	@Override
	public void run() {
		ScreenManager.getInstance().notifyScreen();
	}
}
