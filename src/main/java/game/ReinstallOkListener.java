/*
 * Click handler for the reinstall dialog. Any button finishes the given ReinstallActivity, the
 * same as cancelling.
 */
package game;

import android.content.DialogInterface;

import dk.lantevik.trace.ReinstallActivity;

public class ReinstallOkListener implements DialogInterface.OnClickListener {
    final ReinstallActivity activity;

    public ReinstallOkListener(ReinstallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
