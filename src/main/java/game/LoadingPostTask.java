package game;

import android.app.Activity;

import dk.lantevik.slideandfly.SlideAndFlyActivity;

/**
 * Posted to the loading image; once it has been drawn, starts the deferred start-up
 * initialisation unless the activity is finishing.
 */
public final class LoadingPostTask implements Runnable {
	final SlideAndFlyActivity activity;
	final Activity host;

	public LoadingPostTask(SlideAndFlyActivity activity, Activity host) {
		this.activity = activity;
		this.host = host;
	}

	@Override
	public void run() {
		if (!host.isFinishing()) {
			SlideAndFlyActivity.startDelayedInit(activity);
		}
	}
}
