/*
 * A Runnable that opens a URL with a VIEW intent from the stored activity. ActivityNavigator posts
 * it to the UI thread.
 */
package game;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

final class UrlOpener implements Runnable {
	final String url;
	final Activity activity;
	
	UrlOpener(String url, Activity activity) {
		this.url = url;
		this.activity = activity;
	}

	@Override
	public void run() {
		if (Logger.infoEnabled)
			Logger.info("SampleGames", "Opening URL: " + url);
		Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
		// Launch failures, such as no app handling the URL, are reported to CrashHandler and not
		// rethrown.
		try {
			activity.startActivity(intent);
		} catch (Exception e) {
			CrashHandler.report(new RuntimeException("Error occured going to url: " + url + ", intent=" + intent + ", activity finishing "
							+ (activity != null ? activity.isFinishing() : "null"), e));
		}
	}
}
