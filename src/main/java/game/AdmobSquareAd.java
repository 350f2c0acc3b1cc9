/*
 * Ad unit backed by the large-ad handler, which supplies its readiness and loading state. When
 * shown, it starts a separate activity, passing the event key and display duration as extras.
 * Refresh only retries the handler's failed controllers.
 */
package game;

import android.app.Activity;
import android.content.Intent;

import dk.lantevik.ads.AdSet;
import dk.lantevik.ads.LargeAdActivity;

public class AdmobSquareAd implements AdUnit {
    /** The game host hears the large ad's close under this code. */
    static final int RC_LARGE_AD = 21;
    private final LargeAdViewHandler largeAdHandler;
    private final Activity activity;

    public AdmobSquareAd(LargeAdViewHandler largeAdHandler, Activity activity, AdSet adSet) {
        this.largeAdHandler = largeAdHandler;
        this.activity = activity;
    }

    @Override
    public boolean isReady() {
        // Asking the handler for readiness also retries its failed controllers when none is ready.
        return largeAdHandler.isAnyReady();
    }

    @Override
    public boolean isLoading() {
        return largeAdHandler.isAnyLoading();
    }

    public void show(boolean refreshed, String from) {
        String eventKey = "Lrg" + AdRefreshPolicy.sessionKey(refreshed, from);
        Intent i = new Intent(activity, LargeAdActivity.class);
        // NO_HISTORY keeps the ad activity off the back stack once the user leaves it.
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        i.putExtra("EvNm", eventKey);
        i.putExtra("dur", AdRefreshPolicy.largeAdDuration);
        activity.startActivityForResult(i, RC_LARGE_AD);
    }

    @Override
    public void refresh() {
        largeAdHandler.refreshFailedControllers();
    }

    @Override
    public String toString() {
        return "AdmobSquare";
    }
}
