package dk.lantevik.androidapi5;

import android.content.Context;

import game.AndroidVersion;

public class SystemFeatures {
	/**
	 * Below API 5 the feature cannot be queried, so defaultValue is returned.
	 */
	public static boolean hasSystemFeature(Context context, String feature, boolean defaultValue) {
		if (AndroidVersion.sdkVersion < 5) {
			return defaultValue;
		}
		return context.getPackageManager().hasSystemFeature(feature);
	}
}
