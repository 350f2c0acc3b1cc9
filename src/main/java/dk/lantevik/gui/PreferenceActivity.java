/*
 * Shows the preference screen while forwarding resume, pause and finish to the current
 * GameController when there is one. On each pause it applies settings read through SettingsHolder:
 * a progress and achievement reset, a help reset and the sound switch. Each reset flag is cleared
 * after it is acted on, so a request runs once.
 */
package dk.lantevik.gui;

import android.os.Bundle;
import android.view.KeyEvent;

import com.valdatro.slideandflyfull.R;

import d.AchievementManager;
import d.GameController;
import d.GameEvent;
import d.EventTracker;
import d.GameProgress;
import d.HelpManager;
import d.SoundManager;

import dk.lantevik.gui.help.SlideType;
import dk.lantevik.resources.SettingsHolder;
import dk.lantevik.views.GameActivity;

public class PreferenceActivity extends android.preference.PreferenceActivity {
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		GameActivity.configureDensity(getResources(), GameActivity.DensityConfig.DENSITY_DEFAULT, getWindowManager().getDefaultDisplay());
		addPreferencesFromResource(R.xml.preferences);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(GameController.current() != null) GameController.current().onResume();
	}

	/**
	 * Applies pending resets requested in the preferences and the sound setting.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		if(SettingsHolder.getInstance().getBoolean(R.string.prefKeyResetAchievements)) {
			// GameProgress.getId() is read here, before GameProgress.reset(), so the event carries
			// the id from before the reset.
			new EventTracker().send(new GameEvent("DFRESET", 1, GameProgress.getId(), 0), 1);
			GameProgress.reset();
			AchievementManager.reset();
			// Clearing the flag stops every later pause from resetting progress again.
			SettingsHolder.getInstance().putBoolean(R.string.prefKeyResetAchievements, false);
		}
		if(SettingsHolder.getInstance().getBoolean(R.string.prefKeyResetHelp)) {
			for (int i = 0; i < SlideType.values().length; i++) {
				// the help keys are indexed by ordinal
				if(i != SlideType.values()[i].ordinal())
					throw new RuntimeException("error");
				// Keys run from GameEventOccured_0 to one below the count of SlideType constants,
				// so with three constants that is _0, _1 and _2.
				SettingsHolder.getInstance().putBoolean("GameEventOccured_" + i, false);
			}
			SettingsHolder.getInstance().putBoolean(R.string.prefKeyResetHelp, false);
			HelpManager.reset();
		}
		GameController controller = GameController.current();
		if(controller != null) controller.onPause();
		// The sound setting is applied between the controller's onPause and onPostPause.
		SoundManager.setSoundOn(SettingsHolder.getInstance().getBoolean(R.string.prefKeySoundOn));
		if(controller != null) controller.onPostPause();
	}

	@Override
	public void finish() {
		GameController controller = GameController.current();
		// The controller is told before the activity itself finishes.
		if(controller != null) controller.onFinish();
		super.finish();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean consumed = false;
	    // Only the first Back press finishes the activity; repeats from a held key go to the
	    // default handler.
	    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
	        finish();
	        consumed = true;
	    } else {
	        consumed = super.onKeyDown(keyCode, event);
	    }
	    return consumed;
	}
}
