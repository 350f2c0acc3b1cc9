/*
 * Forwards rewarded video events. Opening and closing go to the controller's AdProvider as
 * onAdOpened and onAdClosed. A finished load enables AdStateHolder again, and a reward stores its
 * amount as pending points. A failed load is only logged, and the next attempt comes from the
 * controller's loadAd on resume.
 */
package game;

import android.util.Log;

import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

public class AdmobRewardedVideoListener implements RewardedVideoAdListener {

    final AdmobRewardedVideoController owner;

    public AdmobRewardedVideoListener(AdmobRewardedVideoController owner) {
        this.owner = owner;
    }

    @Override
    public void onRewarded(RewardItem rewardItem) {
        // The reward amount is stored as pending points and is not credited here, but when the
        // host hears that the ad closed.
        AdStateHolder.getInstance().setPendingPoints(rewardItem.getAmount());
    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
    }

    @Override
    public void onRewardedVideoAdClosed() {
        owner.callback.onAdClosed();
    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int errorCode) {
        Log.d("AdmobRewardedVideoContr", "onRewardedVideoAdFailedToLoad() called with: errorCode = [" + errorCode + "]");
    }

    @Override
    public void onRewardedVideoAdLoaded() {
        Log.d("AdmobRewardedVideoContr", "onRewardedVideoAdLoaded()");
        // This undoes the setEnabled(false) made by the controller's show.
        AdStateHolder.getInstance().setEnabled(true);
    }

    @Override
    public void onRewardedVideoAdOpened() {
        owner.callback.onAdOpened();
    }

    @Override
    public void onRewardedVideoStarted() {
    }
}
