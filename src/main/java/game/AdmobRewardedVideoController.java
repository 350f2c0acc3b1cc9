/*
 * Wraps the rewarded video ad instance from MobileAds for one activity. The constructor sets an
 * AdmobRewardedVideoListener, registers for lifecycle calls, reads the ad unit id and starts a
 * load. loadAd asks for an ad only when none is loaded, and onResume calls it again, so coming
 * back to the activity after a video starts the next load. show disables AdStateHolder before
 * playing, and the listener enables it again when the next ad loads.
 */
package game;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.valdatro.slideandflyfull.R;

import dk.lantevik.views.GameEventActivity;

public class AdmobRewardedVideoController extends EmptyGameListener {

    private final RewardedVideoAd rewardedAd;
    private final Context context;
    private final String adUnitId;
    final AdProvider callback;

    public AdmobRewardedVideoController(GameEventActivity activity, AdProvider callback) {
        this.callback = callback;
        // The base context is used both to get the ad instance and for its pause, resume and
        // destroy calls.
        context = activity.getBaseContext();
        rewardedAd = MobileAds.getRewardedVideoAdInstance(context);
        rewardedAd.setRewardedVideoAdListener(new AdmobRewardedVideoListener(this));
        activity.addLifecycleListener(this);
        adUnitId =activity.getString(R.string.admob_publisherid_rewardedVideo);
        loadAd();
    }

    public boolean isLoaded (){
        return rewardedAd.isLoaded();
    }
    public void loadAd() {
        if (!rewardedAd.isLoaded()) {
            Log.d("AdmobRewardedVideoContr", "loadRewardedVideoAd()");
            rewardedAd.loadAd(adUnitId, buildRequest());
        }
    }

    /**
     * Test devices are added only when DeviceInfo reports a debug build; no location or keywords
     * are set.
     */
    @NonNull
    private AdRequest buildRequest() {
        AdRequest.Builder builder = new AdRequest.Builder();

        if (DeviceInfo.getInstance().debug) {
            Logger.info("ExampleStudio", "WARNING Admob in test mode, on certain dev-phones - check before clicking ads");
            for (String testDevice : AdTestDevices.getTestDevices()) {
                builder.addTestDevice(testDevice);
            }
        }

        return builder.build();
    }

    /**
     * Shows a debug toast with the current load state and returns true in every case.
     */
    public boolean show() {
        AdStateHolder.getInstance().setEnabled(false);

        DebugToast.showShortToast("show Rewarded, isLoaded=" + rewardedAd.isLoaded());
        rewardedAd.show();

        return true;
    }

    @Override
    public void onPause() {
        rewardedAd.pause(context);
    }

    @Override
    public void onResume() {
        rewardedAd.resume(context);
        loadAd();
    }

    @Override
    public void onDestroy() {
        rewardedAd.destroy(context);
    }
}
