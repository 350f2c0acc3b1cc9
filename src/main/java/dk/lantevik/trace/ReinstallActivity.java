/*
 * Shows a single "bad install" alert whose wording depends on the boolean extra "FC". The dialog
 * is built once in onCreate, shown in onStart and dismissed in onStop. The OK button and
 * cancelling go to listeners that are handed this activity.
 */
package dk.lantevik.trace;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import game.ReinstallCancelListener;
import game.ReinstallOkListener;

public class ReinstallActivity extends Activity {

	private Dialog dialog;
	private boolean forceCloseReported;

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		Intent intent = getIntent();
		Bundle extras;
		if (intent != null) {
			extras = intent.getExtras();
		} else {
			extras = null;
		}
		if (extras != null) {
			// fc = "has received and reported a forceclose"
			forceCloseReported = extras.getBoolean("FC");
		} else {
			// With no intent or no extras, it defaults to assuming a force close was reported, so
			// the message includes that sentence.
			forceCloseReported = true;
		}
		dialog = createDialog();
	}

	protected Dialog createDialog() {
		final String point;
		if (forceCloseReported) {
			point = "The game force closed. ";
		} else {
			point = "";
		}
		// With FC false the text reads "...bad state. If the game force closes, please reboot...";
		// with FC true it reads "...bad state. The game force closed. If it keeps happening,
		// please reboot...".
		String message = "The current install seem to be in a bad state. " + point + "If " + (forceCloseReported ? "it keeps happening" : "the game force closes")
				+ ", please reboot the device, and if that does not help then uninstall the app, and then reinstall from the market. "
				+ "If you have activated Google Backup there is a slim chance that your progress will be restored at reinstall.";
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setTitle("Bad install detected").setMessage(message);
		builder.setPositiveButton(android.R.string.ok, new ReinstallOkListener(this));
		builder.setOnCancelListener(new ReinstallCancelListener(this));
		return builder.create();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// This protected method can be overridden, so onStart and onStop guard against a null
		// dialog.
		if (dialog != null) {
			dialog.show();
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		if (dialog != null) {
			dialog.dismiss();
		}
	}

}
