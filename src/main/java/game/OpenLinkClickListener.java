/*
 * Button listener that logs a message-of-the-day click event tagged with the current message
 * number, opens the stored URL through ActivityNavigator and then closes the dialog.
 */
package game;

import android.app.Activity;
import android.content.DialogInterface;

final class OpenLinkClickListener implements DialogInterface.OnClickListener {
	final Activity activity;
	final String url;
	OpenLinkClickListener(Activity activity, String url) {
		this.activity = activity;
		this.url = url;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		EventLogger2.instance.logEvent(EventLogger2.getPrefix() + "MsgOfDay" + OnlineProperties.getInstance().getMessageNumber(), 1);
		ActivityNavigator.runOpenUrl(activity, url);
		dialog.dismiss();
	}
}
