/*
 * Supplies shared refresh timing for controllers. Subclasses implement doReload and doRetry, while
 * refreshIfDue and refreshIfFailed decide when to call them and stamp lastRefreshTime afterwards.
 * Defaults report zero size, not ready, not failed and not sticky, and ignore listeners, so
 * subclasses override what they support.
 */
package game;

import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

import dk.lantevik.ads.AdSet;

public abstract class BaseAdController implements AdController {
    protected final AdSet adSet;
    private final boolean alwaysRefresh;
    public boolean visible;

    protected long lastRefreshTime;
    /**
     * Created only when force-refresh debugging is on; it is used only in that branch of
     * refreshIfDue.
     */
    private Handler debugHandler = Logger.isForceRefreshEnabled ? new Handler() : null;

    public BaseAdController(AdSet adSet, boolean alwaysRefresh) {
        this.adSet = adSet;
        this.alwaysRefresh = alwaysRefresh;
    }

    @Override
    public void show(String src) {
        visible = true;
    }

    @Override
    public void hide() {
        visible = false;
    }

    @Override
    public int getWidth()
    {
        return 0;
    }

    @Override
    public int getHeight() {
        return 0;
    }

    /**
     * Might be skipped if not enough time has elapsed
     */
    @Override
    public final void refreshIfDue()
    {
        // Reloads when alwaysRefresh is set or the set's minReload delay (at least 15 s) has
        // passed. lastRefreshTime starts at 0, so the first call is due once system uptime exceeds
        // that delay.
        if (alwaysRefresh || AdRefreshPolicy.isDueForReload(adSet, lastRefreshTime)) {
            doReload();
            markRefreshed();
        } else if (Logger.isForceRefreshEnabled) {
            DebugToast.showShortToast("Debug force refreshed ad soon");
            // force refresh for testing purposes
            debugHandler.postDelayed(
                () -> {
                    DebugToast.showShortToast("Debug force refreshed ad");
                    Logger.log("FourPixels", "AdController: Debug force refreshing, age: ", SystemClock.uptimeMillis() - lastRefreshTime, "ms, ", getClass().getName());
                    doReload();
                    markRefreshed();
                },
                3000);
        }
        else if (Logger.isDebugEnabled)
        {
            // not ready to refresh yet
            Logger.log("FourPixels", "AdController: Skipping refresh, not old enough, age: ", SystemClock.uptimeMillis() - lastRefreshTime, "ms, ", getClass().getName());
        }
    }

    @Override
    public final void refreshIfFailed() {
        // Retries at most once per 30 s: with a stamp at 100000 ms uptime, the next retry is
        // allowed only after 130000 ms. Both reloads and retries update the same stamp.
        if (AdRefreshPolicy.isStaleDefault(lastRefreshTime)) {
            doRetry();
            markRefreshed();
        }
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public void setClickListener(View.OnClickListener later) {
        // not implemented by default
    }

    @Override
    public void setStateCallback(LargeAdListener adStateListener) {
        // not implemented by default
    }

    @Override
    public boolean isSticky() {
        return false;
    }

    @Override
    public boolean isFailed() {
        return false;
    }

    protected void markRefreshed() {
        // Uptime does not advance during deep sleep, so every age measured here excludes time
        // spent asleep.
        lastRefreshTime = SystemClock.uptimeMillis();
    }

    @Override
    public boolean isStale() {
        // Uses the same threshold as refreshIfDue but ignores alwaysRefresh.
        return AdRefreshPolicy.isDueForReload(adSet, lastRefreshTime);
    }

    protected abstract void doReload();
    protected abstract void doRetry();
}
