/*
 * Extends the base game activity with a list of GameLifecycleListeners that receive start, resume,
 * pause and stop callbacks only after a subclass calls markInitialised; before that those
 * callbacks are only logged. Destroy is forwarded to listeners whether or not initialisation
 * happened. Each dispatch iterates over a copy of the list, so a listener may register more
 * listeners during a callback without disturbing the loop.
 */
package dk.lantevik.views;

import android.content.pm.ActivityInfo;
import android.os.Bundle;

import com.google.common.collect.Lists;

import game.AndroidVersion;
import game.GameLifecycleListener;
import game.Logger;

import java.util.List;

public abstract class GameEventActivity extends GameActivity {

    /**
     * May hold the same listener more than once; a duplicate receives each callback once per
     * registration.
     */
    private final List<GameLifecycleListener> lifecycleListeners = Lists.newArrayList();
    private boolean initialised;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reset after super.onCreate; listeners stay silent until markInitialised runs.
        initialised = false;
        // use sensor landscape instead of fixed landscape where available
        if( AndroidVersion.sdkVersion >= 10 && getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            // Only a fixed landscape request is widened to sensor landscape on SDK 10 and above;
            // other orientations are left as declared.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }

    }

    public boolean isInitialised() {
        return initialised;
    }

    /**
     * Listeners get onCreate here only when initialisation completes while the activity is paused
     * and not finishing; if it completes while resumed, nothing is sent until the next lifecycle
     * callback.
     */
    protected void markInitialised() {
        initialised = true;
        if( isPaused() && !isFinishing()) {
            for (GameLifecycleListener listener : Lists.newArrayList(lifecycleListeners)) {
                listener.onCreate();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if( initialised) {
            for (GameLifecycleListener listener : Lists.newArrayList(lifecycleListeners)) {
                listener.onPause();
            }
        } else if (Logger.debugLogging) {
            Logger.logInfoObject("FourPixels", "GameEventActivity.onPause - not yet initialised");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if( initialised) {
            for (GameLifecycleListener listener : Lists.newArrayList(lifecycleListeners)) {
                listener.onResume();
            }
        } else if (Logger.debugLogging) {
            Logger.logWarning("FourPixels", "GameEventActivity.onResume - not yet initialised");
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if( initialised) {
            for (GameLifecycleListener listener : Lists.newArrayList(lifecycleListeners)) {
                listener.onCreate();
            }
        } else if (Logger.debugLogging) {
            Logger.logInfoObject("FourPixels", "GameEventActivity.onStart - not yet initialised");
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if( initialised) {
            for (GameLifecycleListener listener : Lists.newArrayList(lifecycleListeners)) {
                listener.onStop();
            }
        } else if (Logger.debugLogging) {
            Logger.logWarning("FourPixels", "GameEventActivity.onStop - not yet initialised");
        }
    }

    @Override
    protected void onDestroy() {
        if (Logger.verboseLogging) {
            Logger.logInfo("FourPixels", "SlideAndFlyGameActivity.onDestroy()");
        }
        super.onDestroy();
        // Runs even when not initialised, after the superclass has destroyed the activity.
        for (GameLifecycleListener listener : Lists.newArrayList(lifecycleListeners)) {
            listener.onDestroy();
        }
    }

    public final void addLifecycleListener(GameLifecycleListener lifecycleListener) {
        lifecycleListeners.add(lifecycleListener);
    }
}
