/*
 * Shows nothing but an out-of-memory alert, built once in onCreate from StringResources texts.
 * onStart shows it each time the activity becomes visible and onStop dismisses it, so the dialog
 * never outlives the visible activity. The OK button and cancelling go to listeners that are
 * handed this activity.
 */
package dk.lantevik.trace;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import game.OutOfMemoryCancelListener;
import game.OutOfMemoryOkListener;
import game.StringResources;

public class OutOfMemoryActivity extends Activity {

	private Dialog dialog;

	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		dialog = createDialog();
	}

	private Dialog createDialog() {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(StringResources.errordialog_out_of_memory_title);
		builder.setMessage(StringResources.errordialog_out_of_memory_message);
		builder.setIcon(android.R.drawable.ic_dialog_alert);
		builder.setPositiveButton(android.R.string.ok, new OutOfMemoryOkListener(this));
		builder.setOnCancelListener(new OutOfMemoryCancelListener(this));
		return builder.create();
	}

	@Override
	protected void onStart() {
		super.onStart();
		dialog.show();
	}

	@Override
	protected void onStop() {
		super.onStop();
		dialog.dismiss();
	}

}
