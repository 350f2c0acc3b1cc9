/*
 * Click listener that logs a full click under the ad's event key and passes url to
 * openMarketUrlSuffix, without finishing the activity.
 */
package game;

import android.view.View;

import dk.lantevik.ads.LargeAdActivity;

public class LargeAdFullClickListener implements View.OnClickListener {
    final LargeAdActivity activity;
    final String url;

    public LargeAdFullClickListener(LargeAdActivity activity, final String url) {
        this.activity = activity;
        this.url = url;
    }

    @Override
    public void onClick(View view) {
        EventLogger2.instance.logEntry(new EventEntry(EventLogger2.getPrefix() + "Ad" + LargeAdActivity.getAdEventKey(activity) + "_Ful", 1), 50);
        ActivityNavigator.openMarketUrlSuffix(activity, url);
    }
}
