/*
 * Loads and shows AdMob interstitials for one ad set, holding one InterstitialAd at a time. The
 * constructor starts the first load. Each load builds a fresh InterstitialAd with its own
 * AdmobInterstitialListener, which sets failed and calls the AdProvider. show logs a "_Prs" entry
 * on every call and shows the ad if one is loaded. With the multi-interstitial setting on, show
 * starts the next load right away. refreshIfFailed retries after a failed load, but only on the
 * first load or in multi mode. firstLoad stays true until the first show or first retry, and the
 * listener reads it to tag events and decide whether to notify the provider.
 */
package game;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.common.base.Strings;
import com.valdatro.slideandflyfull.R;

import dk.lantevik.ads.AdSet;
import dk.lantevik.ads.GlobalAdHolder;
import dk.lantevik.views.GameEventActivity;

public class AdmobInterstitialHandler {
    final AdSet adSet;
    /**
     * Cleared at the start of every load; only the listener's onAdFailedToLoad sets it.
     */
    boolean failed;
    String placement;
    private InterstitialAd interstitial;
    final AdProvider listener;
    private final GameEventActivity activity;
    private AdRequest adRequest;
    /**
     * True from construction until the first successful show or the first retry. While true, a
     * finished load calls the provider's onAdOpened and is tagged "A" instead of "M".
     */
    boolean firstLoad;
    /**
     * Holds -1 unless show() was called with gameStart while AdRefreshPolicy.forceRefresh is set. The
     * listener picks click priority from it.
     */
    int loggedDuration;

    public AdmobInterstitialHandler(GameEventActivity activity, AdProvider listener, AdSet adSet) {
        this.activity = activity;
        this.listener = listener;
        this.adSet = adSet;
        firstLoad = true;
        if (Logger.infoEnabled) {
            Logger.warn("ExampleStudio", "Creating admob interstitial Init: requesting load ad");
        }
        load(activity, adSet);
    }

    /**
     * Every call replaces the InterstitialAd and its listener, so earlier ad objects are no longer
     * referenced by the handler.
     */
    private void load(Activity activity, AdSet adSet) {
        failed = false;
        interstitial = new InterstitialAd(activity);
        // firstLoad only affects the log line in getPublisherId, not which id is chosen.
        interstitial.setAdUnitId(getPublisherId(activity, firstLoad, adSet));
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.setLocation(LocationController.getInstance().getLastLocation());
        AdmobAdController.addKeywordsLegacy(activity, builder, adSet);
        AdTestDevices.addTestDevices(builder);

        adRequest = builder.build();
        interstitial.setAdListener(new AdmobInterstitialListener(this));
        try {
            interstitial.loadAd(adRequest);
        } catch (NoClassDefFoundError | NullPointerException e) {
            CrashReporter.logMessage("Admob interstitial request failed with " + e.getMessage());
        } catch (Throwable t) {
            CrashHandler.report(t);
        }
    }

    public static boolean isMultiInterstitial(AdSet adSet) {
        // when set, interstitials load again after being shown or after a failed load
        return AdSetSettings.getBoolSetting(adSet, "admobMultInt", false);
    }

    /**
     * When the interstitial id for the set is empty, this falls back to the banner's default
     * admob_publisherid resource after reporting.
     */
    private static String getPublisherId(Context context, boolean firstLoad, AdSet adSet) {
        int idResource;
        switch (adSet) {
            case NONE:
                idResource = R.string.admob_publisherid_interstitial;
                break;
            case SET1:
                idResource = R.string.admob_publisherid_interstitial_set1;
                break;
            case SET2:
                idResource = R.string.admob_publisherid_interstitial_set2;
                break;
            case SET3:
                idResource = R.string.admob_publisherid_interstitial_set3;
                break;
            case SET4:
                idResource = R.string.admob_publisherid_interstitial_set4;
                break;
            default:
                throw new IllegalStateException("" + adSet);
        }

        String str = context.getString(idResource);
        if (Strings.isNullOrEmpty(str)) {
            CrashHandler.report(new RuntimeException("Missing adset pub id admob interstitial " + adSet));
            str = context.getString(R.string.admob_publisherid);
        }
        if (Logger.infoEnabled) {
            Logger.debug("ExampleStudio", "Using Admob publisherId=", str + " (Interstitial gamestart=", firstLoad + ")");
        }

        return str;
    }


    public boolean show(String placement, boolean gameStart) {
        this.placement = placement;
        long duration = SystemClock.uptimeMillis() - GlobalAdHolder.getInstance().getAdHandler().getStartTime();
        // Since loggedDuration is an int, roundDelay's result is an integer too, and halving then
        // doubling rounds it down to an even number: 7 becomes 6, 8 stays 8. Time is counted from
        // the ad handler's start time.
        loggedDuration = gameStart && AdRefreshPolicy.forceRefresh ? (AdRefreshPolicy.roundDelay(duration) / 2) * 2 : -1;
        EventLogger2.defaultInstance.logEntry(new EventEntry(EventLogger2.getPrefix() + "AdIntAdmob" + placement + "_Prs", 1, loggedDuration), 10);
        boolean shown = false;
        if (interstitial.isLoaded()) {
            if (Logger.verboseEnabled) {
                Logger.warn("ExampleStudio", "showing admob interstitial, logduration " + loggedDuration + ", raw " + duration);
            }
            EventLogger2.defaultInstance.logEvent(EventLogger2.getPrefix() + "AdIntAdmob" + placement + "_Shw", 50);
            this.interstitial.show();
            shown = true;
            // After the first show, later loads are tagged "M" and no longer call the provider's
            // onAdOpened.
            firstLoad = false;
            if (isMultiInterstitial(adSet)) {
                load(activity, adSet);
            }
        }
        return shown;
    }

    public boolean isReady() {
        boolean ready = interstitial.isLoaded();
        if (Logger.verboseEnabled) {
            Logger.info("ExampleStudio", "AdmobInterstitialAdHandler.isReady: ", ready);
        }
        return ready;
    }

    public boolean isFailed() {
        if (Logger.verboseEnabled) {
            Logger.info("ExampleStudio", "AdmobInterstitialAdHandler.isFailed: ", failed);
        }
        return failed;
    }

    /**
     * Reloads only when nothing is loaded and the last load failed. In single mode, clearing
     * firstLoad allows just one retry: first load fails and is retried, and a second failure is
     * not retried.
     */
    public void refreshIfFailed() {
        boolean ready = interstitial.isLoaded();
        if (Logger.verboseEnabled) {
            Logger.debug("ExampleStudio", "AdmobInterstitialAdHandler.refreshIfFailed: isReady= ", ready + ", isFailed=", failed);
        }
        if (!ready && failed) {
            if (isMultiInterstitial(adSet) || firstLoad) {
                if (Logger.verboseEnabled) {
                    Logger.warn("ExampleStudio", "AdmobInterstitialAdHandler.refreshIfFailed: Refreshing (requesting load ad)");
                }
                firstLoad = false;
                load(activity, adSet);
            }
        }
    }


}
