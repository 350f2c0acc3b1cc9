/*
 * Checks startup readiness on each execute and reposts itself every 1000 ms until startup can
 * proceed, then stamps the interstitial controller's start time and runs onReady. It proceeds when
 * the deadline passes, the network is down, debug startup is on for a debug device, or ads, online
 * properties and cloud data have all finished loading.
 */
package game;

import android.os.Handler;
import android.os.SystemClock;

import dk.lantevik.ads.GlobalAdHolder;
import dk.lantevik.gameservices.basegameutils.BaseGameActivity;
import dk.lantevik.views.GameActivity;

public final class StartupAdWaiter extends ActivityManagedOnResumeAction {

    private static final boolean debug = Logger.DEBUG_STARTUP;
    private final Runnable onReady;
    private final long maxWaitEnd;
    private final GameActivity activity2;
    private final long startTime = SystemClock.uptimeMillis();
    private final Handler handler = new Handler();

    public StartupAdWaiter(GameActivity activity2, int interval, int defaultMaxWait, Runnable onReady) {
        super(activity2);
        this.activity2 = activity2;
        this.onReady = onReady;
        // The deadline is the MAXWAIT ad-set setting, with defaultMaxWait as fallback, added to
        // the current uptime; e.g. 5000 at uptime 100000 gives 105000.
        maxWaitEnd = AdSetSettings.getIntSetting(GlobalAdHolder.getAdSet(), "MAXWAIT", defaultMaxWait) + SystemClock.uptimeMillis();
    }

    public boolean isLoading() {
        // When isDiaActive is false, ads count as done loading, so only properties, cloud data and
        // network matter.
        if (!GlobalAdHolder.isDiaActive()) {
            return false;
        } else {
            return adsLoading() || interstitialLoading();
        }
    }

    private boolean adsLoading() {
        return GlobalAdHolder.getInstance().isAdLoading();
    }

    private boolean interstitialLoading() {
        InterstitialController adh = GlobalAdHolder.getInstance().getAdHandler();
        // A missing interstitial controller counts as not loading.
        return adh != null && adh.isLoading();
    }

    @Override
    public final void execute() {
        boolean adsDoneLoading = !isLoading();
        boolean playnieDoneLoading = OnlineProperties.getInstance().isFinishedLoading();
        boolean networkAvailable = DeviceUtils.isNetworkConnected(activity2.getBaseContext());
        boolean cloudLoaded = cloudLoaded();
        if (Logger.VERBOSE_LOG || Logger.STARTUP_LOG) {
            Logger.logWarning("GameLog", "Startup: Waiting for ads, remaining wait time " + (maxWaitEnd - SystemClock.uptimeMillis()) + ", adsDoneLoading=" + adsDoneLoading + ", onlinePropsLoaded=" + playnieDoneLoading + ", networkAvailable=" + networkAvailable + ", interstitial=" + !interstitialLoading() + ", banner=" + !adsLoading() + ", cloudLoaded=" + cloudLoaded);
        }
        if ((debug && DeviceInfo.getInstance().debug) || SystemClock.uptimeMillis() >= maxWaitEnd || (adsDoneLoading && cloudLoaded && playnieDoneLoading) || !networkAvailable) {
            InterstitialController adh = GlobalAdHolder.getInstance().getAdHandler();
            if (adh != null) {
                // startTime is when this waiter was built, so the handler's missed-start delay in
                // onStart is measured from then.
                adh.setStartTime(startTime);
            }
            onReady.run();
        } else {
            handler.postDelayed(this, 1000);
        }
    }

    private boolean cloudLoaded() {
        // Activities other than BaseGameActivity count as cloud loaded; otherwise both sign-in and
        // a loaded cloud save are needed, so a signed-out player may wait until the deadline.
        if (activity2 instanceof BaseGameActivity) {
            return ((BaseGameActivity) activity2).isSignedIn() && CloudSaveUtil.getInstance().isLoaded();
        }
        return true;
    }

}
