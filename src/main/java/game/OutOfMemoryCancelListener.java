/*
 * Cancel handler for the out-of-memory dialog. Cancelling the dialog finishes the given
 * OutOfMemoryActivity.
 */
package game;

import android.content.DialogInterface;

import dk.lantevik.trace.OutOfMemoryActivity;

public class OutOfMemoryCancelListener implements DialogInterface.OnCancelListener {
    final OutOfMemoryActivity activity;

    public OutOfMemoryCancelListener(OutOfMemoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        activity.finish();
    }
}
