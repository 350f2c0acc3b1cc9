package game;

import android.app.Activity;
import android.content.Context;

/**
 * Loads the sound effects off the UI thread.
 */
public final class MusicStopTask extends SimplerAsyncTask<Void, Void> {
	final Context context;

	public MusicStopTask(Activity activity, Context context) {
		this.context = context;
	}

	@Override
	protected Void runInBackground(Void... params) {
		SoundManager.init(context);
		return null;
	}
}
