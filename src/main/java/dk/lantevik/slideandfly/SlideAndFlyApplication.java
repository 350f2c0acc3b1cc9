/*
 * Process-wide set-up, meant to run before any activity when registered as the application class.
 * It initialises device info, crash reporting, resources, the SDK, DecoderHolder and the highscore
 * manager in that order. It then resets the diamond manager and writes default preferences.
 */
package dk.lantevik.slideandfly;

import android.app.Application;
import android.content.Context;

import com.valdatro.slideandflyfull.R;

import game.CrashReporter;
import game.DecoderHolder;
import game.DeviceInfo;
import game.DiamondPotionManager;
import game.PrefsRegistry;
import game.ResourceUtil;
import game.SdkInitializer;

import dk.lantevik.highscore.HighscorePreferenceManager;

public class SlideAndFlyApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
        Context baseContext = getBaseContext();
        DeviceInfo.init(baseContext, false);
        CrashReporter.init(baseContext);
        ResourceUtil.init(baseContext);
        SdkInitializer.init(baseContext, false);
        DecoderHolder.init(baseContext, false);
        HighscorePreferenceManager.init();

        DiamondPotionManager.reset();
        setDefaultPreferences();
	}

	
    protected void setDefaultPreferences() {
    	// The IfAbsent calls keep any stored user choice. On first run sound, music, achievement
    	// counters, the diamond counter and background realm creation start on, and FPS display
    	// starts off.
    	PrefsRegistry.getDefaultStore().putBooleanResourceIfAbsent(R.string.prefKeySoundOn, true);
    	PrefsRegistry.getDefaultStore().putBooleanResourceIfAbsent(R.string.prefKeyGamePlayMusicOn, true);
    	PrefsRegistry.getDefaultStore().putBooleanResourceIfAbsent(R.string.prefKeyShowFPS, false);
        PrefsRegistry.getDefaultStore().putBooleanResourceIfAbsent(R.string.prefKeyShowAchCnts, true);
        PrefsRegistry.getDefaultStore().putBooleanResourceIfAbsent(R.string.prefKeyShowDiamondCounter, true);
        PrefsRegistry.getDefaultStore().putBooleanResourceIfAbsent(R.string.prefKeyCreateNextRealmInBackground, true);

    }
}
