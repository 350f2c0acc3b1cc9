/*
 * Decides when an interstitial is shown and shows it. showAd counts non-refreshed calls in
 * failCount and, when the rule in shouldShowOnStart or shouldShowOnGo passes, tries the chain; a
 * successful show resets failCount. The handling flag blocks further shows until onResume, and the
 * refresher registered here rebuilds the cached chain whenever online properties change.
 */
package game;

import android.os.Handler;
import android.os.SystemClock;

import dk.lantevik.ads.AdSet;
import dk.lantevik.views.GameActivity;
import dk.lantevik.views.GameEventActivity;

import java.util.Iterator;
import java.util.List;

/**
 * Shows the first ready unit of a weighted chain, gated by play count and ad-set settings.
 * handlers stays null until refreshHandlers runs, and isLoading and refreshed shows need it set.
 */
public class InterstitialAdHandler extends EmptyGameListener implements InterstitialController {
    private static final Handler handler = new Handler();
    private final AdSet adSet;
    private final boolean enabled = true;
    private final GameEventActivity activity;
    private final AdProvider provider;
    private boolean handling;
    private List<AdUnit> handlers;
    private boolean startReported;
    private int failCount;

    private boolean shown;
    public long lastAttemptTime;
    public long startTime;

    public InterstitialAdHandler(GameEventActivity activity, AdSet adSet2, AdProvider provider) {
        this.activity = activity;
        this.adSet = adSet2;
        this.provider = provider;
        // Registering as a lifecycle listener is what delivers onResume, the only place handling
        // is cleared.
        activity.addLifecycleListener(this);
        OnlineProperties.getInstance().addListener(new InterstitialRefresher(this));
        // On a debug device the stored play count is topped up by 100 minus its value, e.g. 40
        // played adds 60, so the default play thresholds of both show rules are passed.
        if (DeviceInfo.getInstance().debug) {
            final int played = DecoderHolder.getInstance().getValue(GameActivity.prefNumberOfGamesPlayed).getValue();
            if (played < 100) {
                DecoderHolder.getInstance().addValue(GameActivity.prefNumberOfGamesPlayed, new SecureInt(100 - played));
            }
        }
        // Logs, once per construction, whether ads are enabled by plays, as 1 or 0 in the event
        // name.
        EventLogger2.defaultInstance.logEventSilently(EventLogger2.getPrefix() + "AdGameType" + (AdSetSettings.isEnabledByPlays() ? 1 : 0), 50);
    }

    final void refreshHandlers() {
        handlers = loadHandlers(true);
    }

    private List<AdUnit> loadHandlers(boolean refreshed) {
        return provider.buildAdChain(adSet, refreshed).orderByWeight();
    }

    /**
     * resumedGame is passed as refreshed, so a resumed game uses the start rule and the cached
     * chain.
     */
    public boolean show(boolean resumedGame) {
        return showAd(resumedGame, "");
    }

    public boolean showAd(boolean refreshed, String from) {
        boolean shown = false;
        // Only non-refreshed calls count toward the interval; refreshed ones leave failCount
        // unchanged.
        if (!refreshed) {
            failCount++;
        }
        boolean showInt = (refreshed && shouldShowOnStart()) || (!refreshed && shouldShowOnGo(failCount)) || Logger.FORCE_INTERSTITIAL;
        if (showInt) {
            this.lastAttemptTime = SystemClock.uptimeMillis();
            shown = showFirstReady(refreshed, from);
            if (shown) {
                failCount = 0;
            }
        }
        return shown;
    }

    /**
     * Skips both play-count rules and failCount, but still respects the handling flag.
     */
    @Override
    public boolean showForce(boolean refreshed) {
        return showFirstReady(refreshed, "");
    }

    /**
     * While handling is true, no further unit is shown and the call just reports true. Only
     * onResume clears it.
     */
    private boolean showFirstReady(boolean refreshed, String from) {
        if (!handling) {
            List<AdUnit> toUse;
            if (refreshed) {
                // reuse the chain loaded by refreshHandlers
                toUse = handlers;
            } else {
                toUse = loadHandlers(refreshed);
            }
            for (AdUnit handler : toUse) {
                if (handler.isReady()) {
                    handler.show(refreshed, from);
                    handling = true;
                    break;
                } else {
                    if (Logger.VERBOSE_LOG) {
                        Logger.logVerbose("GameLog", "InterstitialAdHandler.showForce: current one was not ready ", handler.getClass().getName());
                    }
                }
            }
            // Every unit in the chain is refreshed after the attempt, whether or not one was
            // shown.
            for (AdUnit handler : toUse) {
                handler.refresh();
            }
        }
        // A true handling flag, from this call or an earlier one, marks the field shown; only
        // setShown clears it.
        if (handling) {
            shown = true;
        }
        return handling;
    }

    public boolean isLoading() {
        // Only the first unit of the cached chain is asked; an empty chain counts as not loading.
        Iterator<AdUnit> it = handlers.iterator();
        return it.hasNext() ? it.next().isLoading() : false;
    }

    @Override
    public void setShown(boolean val) {
        shown = val;
    }

    public boolean isShown() {
        return shown;
    }

    private boolean shouldShowOnStart() {
        // Example with defaults: the rule passes once plays reach 3, so 2 plays gives false and 3
        // gives true; a showIntOnStart of 0 or less disables it.
        int enabledSet = AdSetSettings.getIntSetting(adSet, "showIntOnStart", 1) > 0 ? 1 : 0;
        final int onStartCount = DecoderHolder.getInstance().getValue(GameActivity.prefNumberOfGamesPlayed).getValue();
        final int secondsSlowStart = AdSetSettings.getIntSetting(adSet, "showIntOnStartCnt", 3);
        return enabledSet != 0 && onStartCount >= secondsSlowStart;
    }

    private boolean shouldShowOnGo(int failCount) {
        boolean bool = AdSetSettings.getIntSetting(adSet, "showIntOnGo", 1) > 0;
        int enabledSet = bool ? 1 : 0;
        int slowStart = AdSetSettings.getIntSetting(adSet, "intIntvStart", 6);
        int optimalIntv = AdSetSettings.getIntSetting(adSet, "intIntv", 3);
        final int playCount = DecoderHolder.getInstance().getValue(GameActivity.prefNumberOfGamesPlayed).getValue();
        // The required failCount comes from lerpBetween applied to the play count with the points
        // (10, intIntvStart) and (30, intIntv).
        float intval = MathUtils.lerpBetween(playCount, new MutableVector2(10, slowStart), new MutableVector2(30, optimalIntv));
        // More than 10 plays are needed as well, so at exactly 10 plays this is false whatever
        // failCount is.
        return enabledSet != 0 && playCount > 10 && failCount >= intval;
    }

    @Override
    public void onStart() {
        // Logs a missed start interstitial at most once per handler, because startReported is set
        // even when nothing is logged.
        if (!startReported && shouldShowOnStart() && !isShown()) {
            int time = AdRefreshPolicy.roundDelay(SystemClock.uptimeMillis() - startTime);
            // time / 5 * 5 uses integer division to round down to a multiple of 5, e.g. 13 becomes
            // 10.
            EventLogger2.defaultInstance.logEntry(new EventEntry(EventLogger2.getPrefix() + "AdMissedStartInt" + adSet.getName(), 1, time / 5 * 5), 1);
        }
        startReported = true;
    }

    @Override
    public long getLastAttemptTime() {
        return lastAttemptTime;
    }

    @Override
    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    @Override
    public long getStartTime() {
        return startTime;
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onResume() {
        handling = false;
    }

}
