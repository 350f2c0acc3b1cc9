/*
 * Offers the full version at most once per process, guarded by the static shown flag. The positive
 * button opens the full version's market URL and then dismisses; the negative one only dismisses.
 */
package game;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * The free build's upsell: once per process, offers the full version in the market.
 */
public final class FreeVersionPrompt implements DialogInterface.OnClickListener {
	static boolean shown;
	final Activity activity;

	FreeVersionPrompt(Activity activity) {
		this.activity = activity;
	}

	public static void show(Activity activity) {
		// shown is set before the dialog is built and never cleared, so later calls return at once
		// whatever the player chose.
		if (shown) {
			return;
		}
		shown = true;
		new AlertDialog.Builder(activity)
				.setTitle("Full version")
				.setMessage("Unlock all levels and play without ads in the full version.")
				.setPositiveButton("Get it", new FreeVersionPrompt(activity))
				.setNegativeButton("Later", new DismissClickListener())
				.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ActivityNavigator.runOpenUrl(activity, activity.getString(AdStrings.market_url_ownad));
		dialog.dismiss();
	}
}
