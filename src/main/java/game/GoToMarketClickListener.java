/*
 * Button listener that opens the market app through ActivityNavigator for the stored activity and
 * then dismisses the dialog.
 */
package game;

import android.app.Activity;
import android.content.DialogInterface;

public final class GoToMarketClickListener implements DialogInterface.OnClickListener {
	final Activity activity;
	public GoToMarketClickListener(Activity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		ActivityNavigator.openMarketApp(activity);
		dialog.dismiss();
	}
}
