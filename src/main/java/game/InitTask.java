package game;

import dk.lantevik.slideandfly.SlideAndFlyActivity;

/**
 * Started once the main menu is shown; checks for an expired version when it is delivered.
 */
public final class InitTask extends SimplerAsyncTask<Void, Void> {
	final SlideAndFlyActivity activity;

	public InitTask(SlideAndFlyActivity activity) {
		this.activity = activity;
	}

	@Override
	protected Void runInBackground(Void... params) {
		return null;
	}

	@Override
	protected void onResult(Void result) {
		SlideAndFlyActivity.startCheckExpiry(activity);
	}
}
