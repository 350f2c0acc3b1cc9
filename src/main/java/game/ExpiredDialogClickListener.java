/*
 * Handles the OK press on the expired dialog by opening a URL or the market app, then closing the
 * activity unless expiry is allowed.
 */
package game;

import android.app.Activity;
import android.content.DialogInterface;

import com.google.common.base.Strings;

final class ExpiredDialogClickListener implements DialogInterface.OnClickListener {
    final String link;
    final Activity activity;
    final boolean okExpired;

    ExpiredDialogClickListener(String link, Activity activity, boolean okExpired) {
        this.link = link;
        this.activity = activity;
        this.okExpired = okExpired;
    }

    public void onClick(DialogInterface dialog, int which) {
        // A null or empty link falls through to the market app, so one of the two always opens.
        if(!Strings.isNullOrEmpty(link)) {
            ActivityNavigator.runOpenUrl(activity, link);
        } else {
            ActivityNavigator.openMarketApp(activity);
        }
        // When okExpired is false the activity is finished after navigation.
        if(!okExpired) {
            activity.finish();
        }
    }
}
