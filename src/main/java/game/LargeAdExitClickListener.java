/*
 * Click listener that logs the exit click under the ad's event key with its duration, then closes
 * the large-ad activity.
 */
package game;

import android.view.View;

import dk.lantevik.ads.LargeAdActivity;

public class LargeAdExitClickListener implements View.OnClickListener {
    final LargeAdActivity activity;

    public LargeAdExitClickListener(LargeAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // A duration of -1 logs with a second argument of 5; any other duration logs with 1.
        final int count = LargeAdActivity.getDuration(activity) != -1 ? 1 : 5;
        EventLogger2.instance.logEntry(new EventEntry(EventLogger2.getPrefix() + "Ad" + LargeAdActivity.getAdEventKey(activity) + "_ClkX", 1, LargeAdActivity.getDuration(activity)), count);
        activity.finish();
    }
}
