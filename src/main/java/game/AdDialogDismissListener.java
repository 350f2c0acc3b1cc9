/*
 * Dismiss listener that, on SDK 4 and lower only, calls the dialog's onDetachedFromWindow by hand,
 * so the shared banner it hid becomes visible again.
 */
package game;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Build;

class AdDialogDismissListener implements DialogInterface.OnDismissListener {
	final AdAwareDialog dialog;

	AdDialogDismissListener(AdAwareDialog dialog) {
		this.dialog = dialog;
	}

	@SuppressLint("NewApi")
	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		if (Build.VERSION.SDK_INT <= 4) {
    		dialog.onDetachedFromWindow();
    	}
	}
}
