package game;

import android.content.Context;

import com.crashlytics.android.Crashlytics;

/**
 * Starts the Crashlytics kit for the process; the first kit started stays the active one.
 */
final class CrashlyticsStarter {
	static Crashlytics kit;

	static synchronized void start(Context context, Crashlytics crashlytics) {
		if (kit == null) {
			kit = crashlytics;
		}
	}
}
