/*
 * Opens store or web links and other activities from an Activity. Each URL helper joins a prefix
 * resource and a suffix, then passes the result to runOpenUrl, which posts a UrlOpener to the UI
 * thread. startActivityForResult launches an activity class directly.
 */
package game;

import android.app.Activity;
import android.content.ContextWrapper;
import android.content.Intent;

public class ActivityNavigator {
	
	public static void openMarketUrl(final Activity activity, final String url) {
		// The url is followed directly by the Java package name of the activity's class, with no
		// separator added.
		runOpenUrl(activity, url + activity.getClass().getPackage().getName());
	}

	public static void openMarketApp(Activity activity) {
		openMarketUrl(activity, activity.getResources().getString(AnalyticsConfig.market_url_prefix));
	}

	public static void openMarketResource(final Activity activity, int urlResId) {
		runOpenUrl(activity, activity.getResources().getString(AnalyticsConfig.market_url_prefix)
				+ activity.getResources().getString(urlResId));
	}

	public static void openMarketUrlSuffix(final Activity activity, final String urlSuffix) {
		runOpenUrl(activity, activity.getResources().getString(AnalyticsConfig.market_url_prefix) + urlSuffix);
	}
	
	public static void runOpenUrl(final Activity activity, String url) {
		// Returns at once. The intent starts later on the UI thread, and a failure goes to
		// CrashHandler, not to the caller.
		activity.runOnUiThread(new UrlOpener(url, activity));
	}
	  
	public static void startActivityForResult(Activity parent, Class<? extends ContextWrapper> activity, int requestCode, boolean noHistory) {
	    if (Logger.infoEnabled)
	      Logger.info("SampleGames", "Opening Activity: " + activity.getName());
	    Intent intent = new Intent(parent, activity);
	    if (noHistory)
	      intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
	    try {
	      parent.startActivityForResult(intent, requestCode);
	    } catch (Exception e) {
	      // Launch errors are reported, not rethrown, and the report records whether the parent
	      // was already finishing.
	      CrashHandler.report(new RuntimeException("Error occured going to Activity: " + activity.getName() + ", intent=" + intent + ", activity finishing " + (parent != null ? Boolean.valueOf(parent.isFinishing()) : "null"), e));
	    }
	  }
}
