package game;

import android.app.Activity;

import com.google.android.gms.analytics.HitBuilders;

import dk.lantevik.views.GameActivity;

public class Analytics  {

	/**
	 * Assigned only after trackScreen sends successfully. trackEvent sends through this activity.
	 */
	public static GameActivity currentActivity;

    public static void onActivityCreated(Activity activity) {
    }

	/**
	 * Events are no longer sent through the stopped activity.
	 */
	public static void stopTracking(GameActivity activity) {
		if (currentActivity == activity) {
			currentActivity = null;
		}
	}

	public static void trackEvent(String category, String action, String label, long value) {
		trackEventFor(category, action, label, value, currentActivity);
	}

	public static void trackEventFor(String category, String action, String label, long value, GameActivity activity) {
		if (DeviceInfo.getInstance().debug) {
			Logger.debug("FourPixels", "Analytics: '" + category + "'," + "'" + action + "'," + "'" + label + "'," + "'" + value
					+ "'");
		}
		// Send failures are reported through CrashHandler instead of being thrown to the caller.
		// With no activity (before the first tracked screen or after stopTracking) nothing is sent.
		if (isAnalyticsEnabled() && activity != null) {
			try {
				activity.getTracker().send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel(label)
						.setValue(value).build());
			} catch (Exception e) {
				CrashHandler.report(e);
			}
		}

	}

	public static boolean isAnalyticsEnabled() {
		// Analytics is disabled in debug builds and on SDK level 8 or lower.
		return !DeviceInfo.getInstance().debug && AndroidVersion.sdkVersion > 8;
	}

	public static void trackScreen(GameActivity activity) {
		if (isAnalyticsEnabled()) {
			try {
				HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder();
				// SDK level
				builder.setCustomDimension(1, "" + AndroidVersion.sdkVersion);
				// App version code
				builder.setCustomDimension(2, "" + DeviceInfo.getInstance().versionCode);
				activity.getTracker().send(builder.build());
				// Assigned after the send, so a failed send keeps the previous activity.
				Analytics.currentActivity = activity;
			} catch (Exception e) {
				CrashHandler.report(e);
			}
		}
	}
}
