/*
 * Cancel handler for the reinstall dialog. Cancelling the dialog finishes the given
 * ReinstallActivity.
 */
package game;

import android.content.DialogInterface;

import dk.lantevik.trace.ReinstallActivity;

public class ReinstallCancelListener implements DialogInterface.OnCancelListener {
    final ReinstallActivity activity;

    public ReinstallCancelListener(ReinstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
