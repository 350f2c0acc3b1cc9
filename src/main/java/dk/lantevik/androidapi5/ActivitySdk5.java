/*
 * Forwards three Activity calls: overriding the pending transition animations, and invoking
 * onAttachedToWindow or onDetachedFromWindow on the given activity.
 */
package dk.lantevik.androidapi5;

import android.app.Activity;

public class ActivitySdk5 {
	public static void overridePendingTransition(Activity activity, int enterAnim, int exitAnim) {
		activity.overridePendingTransition(enterAnim, exitAnim);
	}

	public static void onAttachedToWindowSuperCall(Activity activity) {
		activity.onAttachedToWindow();
	}

	public static void onDetachedFromWindowSuperCall(Activity activity) {
		activity.onDetachedFromWindow();
	}
}
