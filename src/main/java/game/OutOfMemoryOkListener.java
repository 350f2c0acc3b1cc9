/*
 * Click handler for the out-of-memory dialog. Any button finishes the given OutOfMemoryActivity,
 * the same as cancelling.
 */
package game;

import android.content.DialogInterface;

import dk.lantevik.trace.OutOfMemoryActivity;

public class OutOfMemoryOkListener implements DialogInterface.OnClickListener {
    final OutOfMemoryActivity activity;

    public OutOfMemoryOkListener(OutOfMemoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.finish();
    }
}
