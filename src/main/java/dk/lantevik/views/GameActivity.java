/*
 * Shared base activity that sets up crash reporting, full-screen mode, display metrics, lifecycle
 * logging and an analytics tracker for the game's screens. onCreate finishes its setup only when
 * DecoderHolder is already initialized; otherwise it throws in debug builds or finishes the
 * activity. The paused and stopped flags follow the lifecycle callbacks, and onResume drains the
 * actions queued in pendingOnResumeActions, so work can wait until the activity is in front.
 * Display metrics are recomputed on resume, on dialog callbacks, on activity results and on each
 * getLayoutInflater call, and full-screen mode is re-applied on resume and whenever the window
 * regains focus.
 */
package dk.lantevik.views;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.common.collect.Lists;

import game.Analytics;
import game.AndroidVersion;
import game.CloudPrefKey;
import game.CrashReporter;
import game.CrashReporter2;
import game.DecoderHolder;
import game.DeviceInfo;
import game.DisplayMetricsManager;
import game.Logger;
import game.MemoryUtils;
import game.SecureInt;
import game.SimplerAsyncTask;
import game.StringResources;
import game.ThreadChecker;
import game.TypefaceProvider;

import dk.lantevik.androidapi11.StrictModeSdk11;
import dk.lantevik.androidapi19.SetFullScreen;
import dk.lantevik.androidapi5.ActivitySdk5;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public abstract class GameActivity extends Activity implements TypefaceProvider {

    /**
     * Counts constructed instances across all subclasses; each constructor takes the current value
     * as its instanceId, so ids start at 0 and rise in construction order.
     */
    private static int instanceCount = 0;

    /**
     * Assigned on every onCreate with the current release version code as its default, so it is
     * null until the first activity has been created.
     */
    public static CloudPrefKey<Integer> prefPreviousVersion;

    /**
     * Defaults to true and is kept only on the device, not synced with the cloud store.
     */
    public static CloudPrefKey<Boolean> prefFullScreen = CloudPrefKey.createNotInCloud("fullScreen", true, Boolean.class);
    public static CloudPrefKey<SecureInt> prefNumberOfGamesPlayed = CloudPrefKey.createSumScore("prefKeyNumberOfGamesPlayed");

    public static String prefKeyFirstVersionCode = "prefKeyFirstVersioncodeOfThisAppSeen";

    /**
     * When false, finish and startActivityForResult replace the transition animation with none
     * (both animation ids 0).
     */
    private static boolean animateTransitions = true;

    /**
     * Tags lifecycle log lines so separate instances of the same activity class can be told apart.
     */
    public final int instanceId;

    /**
     * Ordered from lowest to highest density.
     */
    public static final float[] DENSITY_BUCKETS = {
            DisplayMetrics.DENSITY_LOW,     // LDPI
            DisplayMetrics.DENSITY_MEDIUM,  // MDPI
            DisplayMetrics.DENSITY_HIGH,    // HDPI
            DisplayMetrics.DENSITY_XHIGH,   // XHDPI
            DisplayMetrics.DENSITY_XXHIGH,  // XXHDPI
    };


    private Tracker tracker;

    public GameActivity() {
        this.instanceId = instanceCount++;
    }

    private DensityConfig densityConfig = DensityConfig.DENSITY_DEFAULT;
    private DisplayMetrics displayMetrics;
    /**
     * A set, so a Runnable queued twice before the next resume runs only once; drained in
     * onResume.
     */
    private final Set<Runnable> pendingOnResumeActions = new HashSet<Runnable>();
    /**
     * Both start true because the activity is neither resumed nor started until onResume and
     * onStart run.
     */
    private boolean paused = true;
    private boolean stopped = true;
    /**
     * Created with the activity, so it posts to the looper of the thread that constructed the
     * activity.
     */
    public final Handler handler = new Handler();
    /**
     * Returns the live set, not a copy; callers add Runnables to it to defer them until the next
     * onResume.
     */
    public static Set getPendingOnResumeActions(GameActivity activity) {
        return activity.pendingOnResumeActions;
    }

    /**
     * Cached full-screen flag that applyFullScreen re-applies; read from prefFullScreen in
     * onCreate and changed by setFullScreen.
     */
    private boolean fullScreen;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        prefPreviousVersion = CloudPrefKey.createNotInCloud("PREF_KEY_PREVIOUS_VERSION", DeviceInfo.getInstance().releaseVersionCode, Integer.class);

        // Runs before super.onCreate, so crash reporting is installed and initialized before any
        // of the platform's creation work.
        initDataStore(this);

        CrashReporter.ensureInitialized();
        CrashReporter.logActivityMemory(this);

        ThreadChecker.markUiThread();

        Logger.logLifecycle(this, instanceId, "onCreate");
        super.onCreate(savedInstanceState);

        // The preference store must be initialized for the settings reads below; otherwise debug
        // builds throw and release builds finish the activity without this setup.
        if( DecoderHolder.isInitialized()) {
            fullScreen = DecoderHolder.isInitialized() && DecoderHolder.getInstance().getValue(prefFullScreen);
            applyFullScreen();
            SimplerAsyncTask.setForegroundActivity(this);
            DisplayMetricsManager.updateFromDisplay(getWindowManager().getDefaultDisplay());
            CrashReporter.logVersionCodes(getBaseContext(), prefKeyFirstVersionCode, prefPreviousVersion);
        } else {
            if (DeviceInfo.getInstance().debug) {
                throw new IllegalStateException("This is an error if main activity, init settings is missing, otherwise safe to ignore");
            }
            // otherwise stop already here before any actual initialization
            finish();
        }

        // Only in debug builds with strict mode enabled: log every detected thread-policy
        // violation, and also flash the screen when Logger.flashScreenEnabled is set.
        if (DeviceInfo.getInstance().debug && Logger.strictModeEnabled) {
            StrictMode.ThreadPolicy.Builder builder = new StrictMode.ThreadPolicy.Builder().detectAll().penaltyLog();
            if (Logger.flashScreenEnabled) {
                StrictModeSdk11.penaltyFlashScreen(builder);
            }
            StrictMode.ThreadPolicy policy = builder.build();
            StrictMode.setThreadPolicy(policy);
        }
    }

    /**
     * Applies the mode to the window at once and remembers it so later resumes and focus gains
     * keep it; it does not write prefFullScreen.
     */
    public void setFullScreen(boolean fullScreen) {
        SetFullScreen.setFullScreenMode(getWindow(), fullScreen);
        this.fullScreen = fullScreen;
    }

    public void applyFullScreen() {
        SetFullScreen.setFullScreenMode(getWindow(), this.fullScreen);
    }

    /**
     * Reads the stored preference rather than the cached field, so a mode set only through
     * setFullScreen does not change how dialogs are shown.
     */
    public void showFullScreenAwareDialog(Dialog dialog) {
        boolean fullScreen = DecoderHolder.getInstance().getValue(prefFullScreen);
        if(fullScreen) {
            SetFullScreen.showFullScreenDialog(this, dialog);
        } else {
            dialog.show();
        }
    }

    private static void initDataStore(Activity activity) {
        CrashReporter2.install(activity);
    }

    public final void setDensityConfig(DensityConfig densityConfig) {
        this.densityConfig = densityConfig;
    }

    public final void updateDisplayMetrics() {
        displayMetrics = computeDisplayMetrics(getResources(), densityConfig, getWindowManager().getDefaultDisplay());
    }


    /**
     * Fills a new DisplayMetrics from the display's current metrics and returns it.
     */
    public static DisplayMetrics computeDisplayMetrics(Resources resources, DensityConfig densityConfig, Display display) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        return displayMetrics;
    }

    /**
     * Precondition: updateDisplayMetrics must have run (it does in onResume, getLayoutInflater,
     * the dialog callbacks and onActivityResult); before that displayMetrics is null.
     */
    public float getDensity() {
        return displayMetrics.density;
    }

    /**
     * Refreshes displayMetrics every time an inflater is requested, so views inflated before
     * onResume can already read getDensity.
     */
    @Override
    public LayoutInflater getLayoutInflater() {
        updateDisplayMetrics();
        return super.getLayoutInflater();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Logger.logLifecycle(this, instanceId, "onCreateDialog");
        updateDisplayMetrics();
        return super.onCreateDialog(id);
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        Logger.logLifecycle(this, instanceId, "onPrepareDialog");
        updateDisplayMetrics();
        super.onPrepareDialog(id, dialog);
    }

    @Override
    protected void onResume() {
        Logger.logLifecycle(this, instanceId, "onResume");
        super.onResume();
        updateDisplayMetrics();
        paused = false;
        // Copies and clears before running, so an action that queues another Runnable adds it for
        // the next resume instead of changing the set during iteration.
        if (pendingOnResumeActions.size() > 0) {

            if (Logger.verboseLogging) {
                Logger.logInfo("FourPixels", "GameActivity.onResume - Running pendingOnResumeActions");
            }

            ArrayList<Runnable> copyRunnables = Lists.newArrayList(pendingOnResumeActions);
            pendingOnResumeActions.clear();
            for (Runnable action : copyRunnables) {
                action.run();
            }
        }
        applyFullScreen();
    }

    @Override
    protected void onPause() {
        Logger.logLifecycle(this, instanceId, "onPause");
        super.onPause();
        paused = true;
    }

    @Override
    protected void onStart() {
        // The memory figure is multiplied by 1024 before formatting, so dirtyMemory's result is
        // treated as kilobytes; e.g. 20480 becomes 20971520 bytes.
        long memoryUse = MemoryUtils.dirtyMemory(this);
        String memoryUseFormatted = MemoryUtils.formatBytes(memoryUse * 1024);
        Logger.logLifecycle(this, instanceId, "onStart - MemUseTotal=" + memoryUseFormatted);
        super.onStart();
        stopped = false;
    }

    @Override
    protected void onStop() {
        Logger.logLifecycle(this, instanceId, "onStop");
        super.onStop();
        stopped = true;
    }

    @Override
    protected void onDestroy() {
        Logger.logLifecycle(this, instanceId, "onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Logger.logLifecycleDetail(this, instanceId, "onActivityResult'", requestCode + ", " + resultCode);
        super.onActivityResult(requestCode, resultCode, data);
        updateDisplayMetrics();
    }

    @Override
    public void finish() {
        Logger.logLifecycle(this, instanceId, "finish");
        super.finish();
        // The zero-animation override comes after super.finish, because overridePendingTransition
        // applies to the transition just started.
        if (!animateTransitions) {
            ActivitySdk5.overridePendingTransition(this, 0, 0);
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        Logger.logLifecycle(this, instanceId, "startActivityForResult: " + requestCode);
        super.startActivityForResult(intent, requestCode);
        if (!animateTransitions) {
            ActivitySdk5.overridePendingTransition(this, 0, 0);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        Logger.logLifecycle(this, instanceId, "onSaveInstanceState");
        // Adds one fixed entry to outState on SDK levels 11 through 16 inclusive, before the
        // superclass writes its own state.
        if (AndroidVersion.sdkVersion >= 11 && AndroidVersion.sdkVersion < 17) {
            // workaround for bug 19917
            outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Each focus gain re-applies full-screen mode from the cached flag.
        if( hasFocus ) {
            applyFullScreen();
        }
    }

    public final boolean isPaused() {
        return paused;
    }

    public boolean isStopped() {
        return stopped;
    }

    /**
     * Returns the Google Analytics Tracking Id.
     */
    public String getTrackingId() {
        Resources resources = getResources();
        return resources.getString(StringResources.ga_trackingId);
    }

    /**
     * Synchronized lazy creation: the first call builds one tracker for this activity instance and
     * later calls return it. Throws IllegalStateException whenever analytics is disabled, even if
     * a tracker was already built.
     */
    public synchronized Tracker getTracker() {
        if (!Analytics.isAnalyticsEnabled()) {
            throw new IllegalStateException("disabled");
        }

        if (tracker == null) {
            GoogleAnalytics gaInstance = GoogleAnalytics.getInstance(this);
            tracker = gaInstance.newTracker(getTrackingId());
            // Session timeout of 300 seconds; activity screen views and uncaught exceptions are
            // reported automatically, and advertising ID collection is on.
            tracker.setSessionTimeout(300);
            tracker.enableAutoActivityTracking(true);
            tracker.enableExceptionReporting(true);
            tracker.enableAdvertisingIdCollection(true);
        }
        return tracker;
    }

    public Handler getHandler() {
        return handler;
    }
}
