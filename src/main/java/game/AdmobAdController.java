/*
 * Shows an AdMob banner or medium-rectangle ad inside a given container and queues usage events
 * for it. The constructor builds the AdView, attaches an AdmobAdListener and builds one AdRequest.
 * It then starts the first load and leaves the view hidden. show and hide switch visibility and
 * queue "_Prs", "_Shw" and "_Hid" entries in pendingEvents, while the listener adds "_Rcv" and
 * "_Clk" entries and sets isReady and isFailed. Queued entries reach EventLogger2 in batches
 * through flushEvents, which runs on hide, on pause and on a click. The activity's lifecycle
 * callbacks pause, resume and destroy the view, and construction is expected on the UI thread.
 */
package game;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.valdatro.slideandflyfull.R;

import dk.lantevik.ads.AdSet;
import dk.lantevik.ads.AdSize;
import dk.lantevik.views.GameEventActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class AdmobAdController extends BaseAdController implements GameLifecycleListener {

    /**
     * Shared counter that gives each controller a sequential instanceId; the id appears in log
     * lines to tell instances apart.
     */
    private static int nextId = 0;
    final int instanceId = nextId++;

    private final float density;
    final String zone;
    final AdSize size;
    private final ViewGroup container;
    final boolean kidsMode;
    final AdView adView;
    private final AdRequest adRequest;
    private final Context context;
    /**
     * isReady and isFailed stay false until the listener's notifyReady or notifyFailed sets them,
     * and that happens only after a state callback has been set.
     */
    boolean isReady;
    boolean isFailed;
    View.OnClickListener clickListener;
    LargeAdListener callback;
    /**
     * Set by show to the caller's placement plus the ad set suffix, and used in the names of the
     * show, hide and click events; it is null until the first show.
     */
    String placement;
    /**
     * Keeps "_Shw" to one entry per loaded ad: it is set when show finds the ad ready or when a
     * load lands while showing, and the listener clears it when a load lands while hidden.
     */
    boolean reportedShow;
    final ArrayList<EventEntry> pendingEvents = Lists.newArrayList();

    /**
     * Passed as the second argument of logEntries when events are flushed. The listener drops it
     * to 5 on a click, and every flush resets it to 50.
     */
    int flushThreshold = 50;

    /**
     * Uptime at the last show; hide subtracts it to get how long the ad was visible.
     */
    private long shownAtMillis;
    boolean isShowing;

    public AdmobAdController(GameEventActivity activity, ViewGroup container, AdSet adSet, AdSize size, boolean kidsMode, boolean alwaysRefresh, String zone) {
        super(adSet, alwaysRefresh);
        // Off the UI thread the problem is only reported, and construction goes on.
        if (!ThreadChecker.isOnUiThread()) {
            CrashHandler.report(new IllegalStateException("Not UI thread, will probably fail soon: " + Thread.currentThread().getName()));
        }
        // Only the application context is stored; the AdView itself is created from the activity.
        context = activity.getApplicationContext();
        this.zone = zone;
        this.size = size;
        this.container = container;
        this.kidsMode = kidsMode;
        String publisherId = getPublisherId(context, kidsMode, adSet);
        adView = new AdView(activity);
        adView.setAdUnitId(publisherId);

        // LARGE_RECT maps to MEDIUM_RECTANGLE; any other size gets SMART_BANNER on tablets and
        // BANNER on phones.
        boolean tabletUI = DisplayMetricsManager.isTablet();
        com.google.android.gms.ads.AdSize adSizeConstant =
                size == AdSize.LARGE_RECT ?
                        com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE :
                        tabletUI ? com.google.android.gms.ads.AdSize.SMART_BANNER : com.google.android.gms.ads.AdSize.BANNER;
        adView.setAdSize(adSizeConstant);
        if (Logger.infoEnabled) {
            Logger.debug("AdmobAdController", size, " id=", instanceId, " Creating Admob adview - Kids mode: ", kidsMode, " - Using AdSize ", adSizeConstant);
        }

        // The view joins the container before the first load and is set to GONE at the end of the
        // constructor until show makes it visible.
        container.addView(adView);

        adView.setAdListener(new AdmobAdListener(this));

        // The request is built once and reused by every doReload, so its location and keywords are
        // the ones known at construction.
        AdRequest.Builder builder = new AdRequest.Builder();
        builder.setLocation(LocationController.getInstance().getLastLocation());
        addKeywords(context, builder, adSet);
        AdTestDevices.addTestDevices(builder);
        adRequest = builder.build();
        if (Logger.verboseEnabled) {
            Logger.info("AdmobAdController", size, " AdmobAdController Init: requesting load ad");
        }
        doReload();
        activity.addLifecycleListener(this);
        density = activity.getDensity();
        adView.setVisibility(View.GONE);
    }

    /**
     * Reads the keyword list from the ad set's settings and falls back to the admob_keywords
     * resource string.
     */
    public static String getKeywords(Context ctx, AdSet adSet) {
        return AdSetSettings.getStringSetting(adSet, "admob.adkeywords", ctx.getString(R.string.admob_keywords));
    }

    /**
     * Splits the comma list into a HashSet, so duplicates are dropped and order is lost; items are
     * not trimmed, so "games, arcade" yields "games" and " arcade".
     */
    public static void addKeywords(Context ctx, AdRequest.Builder builder, AdSet adSet) {
        String keywordStr = getKeywords(ctx, adSet);
        Set<String> keywords = new HashSet<>();
        keywords.addAll(Arrays.asList(keywordStr.split(",")));
        if (Logger.verboseEnabled) {
            Logger.info("AdmobAdController", "Admob keywords: ", keywords);
        }
        for (String keyword : keywords) {
            builder.addKeyword(keyword);
        }
    }

    /**
     * Does the same splitting as addKeywords; the interstitial handler calls this variant.
     */
    public static void addKeywordsLegacy(Context ctx, AdRequest.Builder builder, AdSet adSet) {
        String keywordStr = getKeywords(ctx, adSet);
        Set<String> keywords = new HashSet<>();
        keywords.addAll(Arrays.asList(keywordStr.split(",")));
        if (Logger.verboseEnabled) {
            Logger.info("AdmobAdController", "Admob keywords: ", keywords);
        }
        for (String keyword : keywords) {
            builder.addKeyword(keyword);
        }
    }

    /**
     * Kids mode overrides the ad set. An ad set not listed in the switch throws. An empty resource
     * string is reported and replaced by the default admob_publisherid.
     */
    private static String getPublisherId(Context context, boolean kidsMode, AdSet adSet) {
        int idResource;
        if (kidsMode) {
            idResource = R.string.admob_publisherid_kidsMode;
        } else {
            switch (adSet) {
                case NONE:
                    idResource = R.string.admob_publisherid;
                    break;
                case SET1:
                    idResource = R.string.admob_publisherid_set1;
                    break;
                case SET2:
                    idResource = R.string.admob_publisherid_set2;
                    break;
                case SET3:
                    idResource = R.string.admob_publisherid_set3;
                    break;
                case SET4:
                    idResource = R.string.admob_publisherid_set4;
                    break;
                default:
                    throw new IllegalStateException("" + adSet);
            }
        }
        String str = context.getString(idResource);
        if (Strings.isNullOrEmpty(str)) {
            CrashHandler.report(new RuntimeException("Missing adset pub id admob " + adSet));
            str = context.getString(R.string.admob_publisherid);
        }
        if (Logger.infoEnabled) {
            Logger.info("AdmobAdController", "Using Admob publisherid=", str, " (Placement ", kidsMode, ")");
        }
        return str;
    }

    /**
     * markRefreshed runs only when loadAd returns normally. A NoClassDefFoundError or
     * NullPointerException is logged as a message, and any other Throwable is reported, so nothing
     * escapes to the caller.
     */
    @Override
    protected void doReload() {
        if (Logger.verboseEnabled) {
            Logger.info("AdmobAdController", size, " id=", instanceId, " AdmobAdController: Refreshing admob (requesting load ad)");
        }
        try {
            adView.loadAd(adRequest);
            markRefreshed();
        } catch (NoClassDefFoundError | NullPointerException e) {
            CrashReporter.logMessage("Admob request failed with " + e.getMessage());
        } catch (Throwable t) {
            CrashHandler.report(t);
        }
    }

    @Override
    public boolean isSticky() {
        return false;
    }

    /**
     * Each call queues "_Prs", even when the ad is already visible. "_Shw" is queued here only if
     * an ad is already loaded and not yet counted; otherwise the listener queues it when the load
     * lands.
     */
    @Override
    public void show(String str) {
        placement = str + adSet.getSuffix();
        isShowing = true;
        if (Logger.verboseEnabled) {
            Logger.debug("AdmobAdController", size, " AdmobAdController: Showing - kidsMode= ", kidsMode);
        }
        adView.setVisibility(View.VISIBLE);
        if (isReady && !reportedShow) {
            pendingEvents.add(new EventEntry(EventLogger2.getPrefix() + "Ad" + placement + "_Shw", 1));
            reportedShow = true;
        }
        pendingEvents.add(new EventEntry(EventLogger2.getPrefix() + "Ad" + placement + "_Prs", 1));
        shownAtMillis = SystemClock.uptimeMillis();
        refreshIfDue();
    }

    /**
     * The isShowing check keeps repeated hides from logging more than one "_Hid".
     */
    @Override
    public void hide() {
        if (isShowing) {
            if (Logger.verboseEnabled) {
                Logger.info("AdmobAdController", size, " id=", instanceId, " AdmobAdController: Hiding - kidsMode=", kidsMode);
            }
            isShowing = false;
            adView.setVisibility(View.GONE);
            // Visible time is rounded to the nearest 5 s and logged in seconds: 12,400 ms gives
            // 2.48, which rounds to 2, so 10 is logged; 13,000 ms gives 2.6, which rounds to 3, so
            // 15 is logged.
            int bucket5secs = Math.round((SystemClock.uptimeMillis() - shownAtMillis) / 5000f) * 5000;
            pendingEvents.add(new EventEntry(EventLogger2.getPrefix() + "Ad" + placement + "_Hid", 1, bucket5secs / 1000));
            // Events are sent only when more than 10 are queued.
            flushEvents(10);
        }
    }

    @Override
    public void doRetry() {
        if (Logger.verboseEnabled) {
            Logger.info("AdmobAdController", size, " id=", instanceId, " AdmobAdController: Refreshing admob (requesting load ad), kidsMode=", kidsMode);
        }
        // The view is made visible for the load call and set back to GONE right after it.
        adView.setVisibility(View.VISIBLE);
        doReload();
        adView.setVisibility(View.GONE);
    }

    /**
     * The width and height use a fixed 320×48 dp box scaled by density, whatever AdSize was
     * chosen; a density of 2.0 gives 640×96 px.
     */
    @Override
    public int getWidth() {
        return (int) (320 * density);
    }

    @Override
    public int getHeight() {
        return (int) (48 * density);
    }

    @Override
    public void onCreate() {
        // not interested
    }

    @Override
    public void onStop() {
        // not interested
    }

    @Override
    public void onPause() {
        if (Logger.verboseEnabled || Logger.lifecycleEnabled) {
            Logger.debug("AdmobAdController", size, " id=", instanceId, " AdmobAdController.onActivityPause admobView=", adView);
        }
        // A threshold of 0 sends whatever is queued before the view pauses.
        flushEvents(0);
        adView.pause();
    }

    /**
     * The argument decides whether to send (more entries than it), while the field is what gets
     * passed on to logEntries. After a send the queue is emptied and the field goes back to 50.
     */
    void flushEvents(int flushThreshold) {
        if (pendingEvents.size() > flushThreshold) {
            EventLogger2.defaultInstance.logEntries(pendingEvents, this.flushThreshold);
            pendingEvents.clear();
            this.flushThreshold = 50;
        }
    }

    @Override
    public void onResume() {
        adView.resume();
    }

    @Override
    public void onDestroy() {
        if (Logger.verboseEnabled || Logger.lifecycleEnabled) {
            Logger.debug("AdmobAdController", size, " id=", instanceId, " AdmobAdController.onActivityDestroy admobView=", adView);
        }
        // The view leaves the container before it is destroyed.
        if (adView != null) {
            container.removeView(adView);
            adView.destroy();
        }
    }

    @Override
    public boolean isReady() {
        if (Logger.verboseEnabled) {
            Logger.debug("AdmobAdController", size, " id=", instanceId, " AdmobAdController.isReady=", isReady);
        }
        return isReady;
    }

    @Override
    public boolean isFailed() {
        if (Logger.verboseEnabled) {
            Logger.debug("AdmobAdController", size, " id=", instanceId, " AdmobAdController.isFailed=", isFailed);
        }
        return isFailed;
    }

    @Override
    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void setStateCallback(LargeAdListener callback) {
        this.callback = callback;
    }

    @Override
    public String toString() {
        return "Admob";
    }

}
