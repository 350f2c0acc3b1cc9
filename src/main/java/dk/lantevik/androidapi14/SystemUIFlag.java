/*
 * Sets a view's system UI visibility to low profile or to plain visible, replacing any flags set
 * before.
 */
package dk.lantevik.androidapi14;

import android.view.View;

public class SystemUIFlag {
	public static void setLowProfile(View view) {
		view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
	}

	public static void setVisible(View view) {
		view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
	}
}
