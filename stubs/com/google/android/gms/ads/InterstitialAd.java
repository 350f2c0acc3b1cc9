// Stand-in for Google Mobile Ads (not served here): loads at once; showing starts the full-screen
// AdActivity, which reports the ad opened and, when the player closes it, closed.
package com.google.android.gms.ads;

import android.content.Context;
import android.content.Intent;

public final class InterstitialAd {
    private final Context context;
    private AdListener listener;
    private boolean loaded;
    public InterstitialAd(Context context) { this.context = context; }
    public void setAdUnitId(String adUnitId) { }
    public void setAdListener(AdListener listener) { this.listener = listener; }

    public void loadAd(AdRequest request) {
        loaded = true;
        if (listener != null) { listener.onAdLoaded(); }
    }

    public boolean isLoaded() { return loaded; }

    public void show() {
        if (!loaded) { return; }
        loaded = false;
        AdActivity.listener = listener;
        context.startActivity(new Intent(context, AdActivity.class));
    }
}
