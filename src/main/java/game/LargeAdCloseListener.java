/*
 * Click listener that closes the large-ad activity without logging anything, unlike the exit
 * listener.
 */
package game;

import android.view.View;

import dk.lantevik.ads.LargeAdActivity;

public class LargeAdCloseListener implements View.OnClickListener {
    final LargeAdActivity activity;

    public LargeAdCloseListener(LargeAdActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
