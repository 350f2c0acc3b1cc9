// Stand-in for Google Mobile Ads (not served here): a rewarded video ad.
package com.google.android.gms.ads.reward;

import android.content.Context;
import com.google.android.gms.ads.AdRequest;

public interface RewardedVideoAd {
    void setRewardedVideoAdListener(RewardedVideoAdListener listener);
    boolean isLoaded();
    void loadAd(String adUnitId, AdRequest request);
    void show();
    void pause(Context context);
    void resume(Context context);
    void destroy(Context context);
}
