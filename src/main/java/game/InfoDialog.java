/*
 * Shows a simple "Info" dialog with the given text; showInfo uses the globally registered activity
 * instead of taking one.
 */
package game;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.views.GameActivity;

public class InfoDialog {

    public static void showInfoDialog(final String text, GameActivity activity) {
        final SlideAndFlyDialogBuilder alertDialog = new SlideAndFlyDialogBuilder(activity, false);
        alertDialog.setTitle("Info");
        alertDialog.setHelpBelow(text);
        alertDialog.show();
    }

    public static void showInfo(final String text) {
        // Relies on GLRegistry.activity having been set.
        showInfoDialog(text, GLRegistry.activity);
    }
}
