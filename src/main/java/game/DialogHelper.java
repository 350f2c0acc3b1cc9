/*
 * Static helpers that build a dialog with DialogBuilder and pass it to the screen manager as its
 * overlay.
 */
package game;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.views.GameActivity;

public class DialogHelper {
	public static void showInfoDialog(String message, GameActivity activity) {
		DialogBuilder dialogBuilder = new DialogBuilder();
		dialogBuilder.setTitle("Info");
		dialogBuilder.setMessage(message);
		dialogBuilder.setAcceptLabel("Close");
		ScreenManager.getInstance().setOverlay(dialogBuilder.build());
	}

	public static void showInfo(String message) {
		showInfoDialog(message, GLRegistry.activity);
	}
	
	public static void showConfirmDialog(String message, String confirmText, final Runnable action) {
		DialogBuilder dialogBuilder = new DialogBuilder();
		dialogBuilder.setTitle("Info");
		dialogBuilder.setMessage(message);
		dialogBuilder.setAcceptLabel("Close");
		// The confirm text labels the later option, and its button runs the given action.
		dialogBuilder.setLaterLabel(confirmText);
		dialogBuilder.setLaterButton(confirmText, action);
		ScreenManager.getInstance().setOverlay(dialogBuilder.build());
	}
}
