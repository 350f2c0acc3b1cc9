// Stand-in for Google Mobile Ads (not served here): the reward a rewarded video grants.
package com.google.android.gms.ads.reward;

public interface RewardItem {
    int getAmount();
}
