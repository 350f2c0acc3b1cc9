// Stand-in for Google Mobile Ads (not served here): loads at once; showing opens and closes the
// empty ad straight away.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private AdListener listener;
    private boolean loaded;
    public InterstitialAd(Context context) { }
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
        if (listener != null) {
            listener.onAdOpened();
            listener.onAdClosed();
        }
    }
}
