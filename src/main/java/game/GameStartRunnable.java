package game;

import dk.lantevik.slideandfly.SlideAndFlyActivity;

/**
 * Runs when the start-up wait is over: shows the main menu.
 */
public final class GameStartRunnable implements Runnable {
	final SlideAndFlyActivity activity;

	public GameStartRunnable(SlideAndFlyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		SlideAndFlyActivity.startDelayedInitShowMain(activity);
	}
}
