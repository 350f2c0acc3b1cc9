/*
 * Dialog click handler that records in the shared preferences that the cookie dialog has been
 * shown, for whichever button was pressed.
 */
package game;

import android.content.DialogInterface;

final class CookieDialogListener implements DialogInterface.OnClickListener {
    final SharedPrefsSettings preferences;

    CookieDialogListener(SharedPrefsSettings preferences) {
        this.preferences = preferences;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        preferences.putBoolean("hasShownCookieDialog", true);
    }
}
