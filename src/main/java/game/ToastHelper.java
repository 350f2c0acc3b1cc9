/*
 * Shows a text toast by posting a ToastRunnable to the given activity's UI thread.
 */
package game;

import dk.lantevik.views.GameActivity;

public class ToastHelper {

	public static void showToast(GameActivity activity, String s, boolean longMsg) {
		activity.runOnUiThread(new ToastRunnable(activity, s, longMsg));
	}
}
