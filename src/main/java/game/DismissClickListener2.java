/*
 * A dialog button listener that dismisses the dialog first and then finishes the activity it was
 * built with.
 */
package game;

import android.app.Activity;
import android.content.DialogInterface;

/**
 * Dismisses the dialog and closes the activity.
 */
public final class DismissClickListener2 implements DialogInterface.OnClickListener {
	final Activity activity;

	public DismissClickListener2(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		activity.finish();
	}
}
