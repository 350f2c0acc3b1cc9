/*
 * A preference screen built from R.xml.preferences that applies some settings when the user leaves
 * it. onCreate initialises the music player and display metrics before it adds the preferences.
 * Each onPause checks three boolean flags in the default preference store and treats each one as a
 * one-shot trigger. A set flag runs its action and is then cleared: reset achievement progress and
 * highscores, reset the help slides, or open the overscan setup. After that it reloads music,
 * applies the sound setting and pauses the music. Back or the gamepad B key finishes the screen.
 */
package dk.lantevik.gui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.valdatro.slideandflyfull.R;

import game.AchievementLevels;
import game.DecoderHolder;
import game.DeviceUtils;
import game.EventEntry;
import game.EventLogger2;
import game.HelpSlideTracker;
import game.HighscoreReset;
import game.Logger;
import game.OverScanOpener;
import game.PrefKeys;
import game.PrefsRegistry;
import game.SoundManager;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.slideandfly.SlideAndFlyActivity;
import dk.lantevik.slideandfly.sounds.MusicPlayer;
import dk.lantevik.views.DensityConfig;
import dk.lantevik.views.FourPixelsPreferenceActivity;
import dk.lantevik.views.GameActivity;

public class GamePreferenceActivity extends FourPixelsPreferenceActivity {

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (Logger.DEBUG_LIFECYCLE) Logger.log("FourPixels", "PreferenceActivity.onCreate");
		super.onCreate(savedInstanceState);
		// The music player must be initialised here because onResume, onPause and finish all call
		// MusicPlayer.getInstance().
		MusicPlayer.initialize(this);
		// Display metrics are computed with the default density before the preference views are
		// inflated.
		GameActivity.computeDisplayMetrics(getResources(),
				DensityConfig.DENSITY_DEFAULT, getWindowManager()
						.getDefaultDisplay());
		addPreferencesCompat(R.xml.preferences);
	}

	@Override
	protected void onResume() {
		if (Logger.DEBUG_LIFECYCLE) Logger.log("FourPixels", "PreferenceActivity.onResume");
		super.onResume();
		MusicPlayer.getInstance().onActivityResume();
	}

	@Override
	protected void onPause() {
		if(Logger.DEBUG_LIFECYCLE)Logger.log("FourPixels","PreferenceActivity.onPause");
		super.onPause();
		// The reset is logged as an event together with the current achievement level before
		// progress and highscores are wiped.
		if (PrefsRegistry.getDefaultStore().getBooleanResource(R.string.prefKeyResetAchievements)) {
			EventLogger2.instance.logEntry(new EventEntry("DFRESET", 1, AchievementLevels.getCurrentLevel(), 0), 1);
			AchievementLevels.resetProgress();
			HighscoreReset.reset();
			// Clearing the flag after the reset stops the next pause from wiping progress again.
			PrefsRegistry.getDefaultStore().putBooleanResource(R.string.prefKeyResetAchievements, false);
		}
		if (PrefsRegistry.getDefaultStore().getBooleanResource(R.string.prefKeyResetHelp)) {
			HelpSlideTracker.resetAll();
			PrefsRegistry.getDefaultStore().putBooleanResource(R.string.prefKeyResetHelp, false);
			// Bumping the version of the tutorial key goes with the help-slide reset.
			DecoderHolder.getInstance().bumpVersion(PrefKeys.havePlayedTutorial);
		}
		if (PrefsRegistry.getDefaultStore().getBooleanResource(R.string.prefKeyRecalibrateDisplay)) {
			// The flag is cleared before the touchscreen test, so it is consumed even on devices
			// where nothing runs.
			PrefsRegistry.getDefaultStore().putBooleanResource(R.string.prefKeyRecalibrateDisplay, false);
			// The overscan opener runs only on devices without a touchscreen, on the game thread.
			// The cast needs GLRegistry.activity to be a SlideAndFlyActivity.
			if (!DeviceUtils.hasTouchscreen(GLRegistry.activity)) {
				((SlideAndFlyActivity) GLRegistry.activity).surfaceManager
						.runOnGameThread(new OverScanOpener(this));
			}
		}
		MusicPlayer pl=MusicPlayer.getInstance();
		pl.loadMusicAsync();
		// The sound setting is read again on every pause, so a change made on this screen takes
		// effect when the user leaves it.
		SoundManager.setSoundOn(PrefsRegistry.getDefaultStore().getBooleanResource(R.string.prefKeySoundOn));
		pl.onActivityPause();
	}
	@Override
	public void finish(){
		// The delayed pause is requested before super.finish(), while the music player can still
		// be reached through this activity's exit.
		MusicPlayer.getInstance().requestDelayedPause();
		super.finish();
	}
	@Override
	protected void onStart() {
		if (Logger.DEBUG_LIFECYCLE) Logger.log("FourPixels", "PreferenceActivity.onStart");
		super.onStart();
	}

	@Override
	public void onStop() {
		if (Logger.DEBUG_LIFECYCLE) Logger.log("FourPixels", "PreferenceActivity.onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		if (Logger.DEBUG_LIFECYCLE)
			Logger.log("FourPixels", "PreferenceActivity.onDestroy");
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) {
		// A repeat count of zero means a held key finishes the screen once, not on every
		// auto-repeat event.
		if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_BUTTON_B)
				&& e.getRepeatCount() == 0) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, e);
	}
}
