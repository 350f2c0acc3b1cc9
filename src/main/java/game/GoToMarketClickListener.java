package game;

import android.app.Activity;
import android.content.DialogInterface;

final class GoToMarketClickListener implements DialogInterface.OnClickListener {
	final Activity activity;
	GoToMarketClickListener(Activity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		ActivityNavigator.openMarketApp(activity);
		dialog.dismiss();
	}
}
