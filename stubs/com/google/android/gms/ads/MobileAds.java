// Stand-in for Google Mobile Ads (not served here): one rewarded video ad that loads at once and,
// when shown, plays through and reports its reward (1: nothing the game sends names an amount).
package com.google.android.gms.ads;

import android.content.Context;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public final class MobileAds {
    private static RewardedVideoAd rewardedVideoAd;
    private MobileAds() { }
    public static void initialize(Context context, String applicationCode) { }

    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null) { rewardedVideoAd = new LocalRewardedVideoAd(); }
        return rewardedVideoAd;
    }

    private static final class LocalRewardedVideoAd implements RewardedVideoAd {
        private RewardedVideoAdListener listener;
        private boolean loaded;
        @Override public void setRewardedVideoAdListener(RewardedVideoAdListener listener) { this.listener = listener; }
        @Override public boolean isLoaded() { return loaded; }

        @Override public void loadAd(String adUnitId, AdRequest request) {
            loaded = true;
            if (listener != null) { listener.onRewardedVideoAdLoaded(); }
        }

        /**
         * Loading here calls back before loadAd returns, and show fires opened, started, rewarded
         * (amount 1) and closed at once on the caller's thread; the SDK loads over the network and
         * reports each event later.
         */
        @Override public void show() {
            if (!loaded) { return; }
            loaded = false;
            if (listener != null) {
                listener.onRewardedVideoAdOpened();
                listener.onRewardedVideoStarted();
                listener.onRewarded(() -> 1);
                listener.onRewardedVideoAdClosed();
            }
        }

        @Override public void pause(Context context) { }
        @Override public void resume(Context context) { }
        @Override public void destroy(Context context) { }
    }
}
