package dk.lantevik.androidapi19;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import game.AndroidVersion;

public class SetFullScreen {
	private static final int IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
			| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
			| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

	/**
	 * Sticky immersive mode exists from API 19; below that the window is left as it is.
	 */
	public static void setFullScreenMode(Window window, boolean fullScreen) {
		if (AndroidVersion.sdkVersion >= 19) {
			window.getDecorView().setSystemUiVisibility(fullScreen ? IMMERSIVE_FLAGS : View.SYSTEM_UI_FLAG_VISIBLE);
		}
	}

	/**
	 * Shows the dialog without bringing the system bars back: the dialog window takes no focus
	 * while it is shown, takes over the activity's flags, and is made focusable again.
	 */
	public static void showFullScreenDialog(Activity activity, Dialog dialog) {
		if (AndroidVersion.sdkVersion < 19) {
			dialog.show();
			return;
		}
		Window window = dialog.getWindow();
		window.setFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
		dialog.show();
		window.getDecorView().setSystemUiVisibility(activity.getWindow().getDecorView().getSystemUiVisibility());
		window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
	}
}
