/*
 * Drives the options menu, the Settings screen and the preference provider through the running app
 * against the local servers from OnlineServersTest. The helpers open the options menu afresh to
 * read or choose an item by its ordinal, and start the activity the game asked for as the system
 * would. Others tap a preference row in the Settings list, and press Back on a GL screen to learn
 * from the sound pool whether the button sound played. Each test starts the servers and stops the
 * app and servers afterwards.
 */
package dk.lantevik.slideandfly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.media.SoundPool;
import android.net.Uri;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.valdatro.slideandflyfull.R;

import dk.lantevik.gui.GamePreferenceActivity;
import dk.lantevik.slideandfly.glgui.MainScreen;
import dk.lantevik.slideandfly.glgui.OverScanScreen;
import dk.lantevik.slideandfly.sounds.MusicPlayer;

import game.AchievementLevels;
import game.AchievementStore;
import game.DisplayMetricsManager;
import game.PrefsRegistry;
import game.ScreenManager;
import game.SharedPrefsSettings;
import game.SoundManager;

import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

import server.LocalServers;

/** The options menu, the Settings screen and the preference provider, run from the start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	/**
	 * Created anew for each test and stopped in tearDown.
	 */
	private LocalServers servers;

	@Before
	public void setUp() throws Exception {
		servers = OnlineServersTest.startServers();
		// The host's part: the raw tracks decode as a minute of sound.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60000, 0));
	}

	@After
	public void tearDown() {
		AppStart.stop();
		OnlineServersTest.stopServers(servers);
	}

	/** The button sound a Back on a GL screen plays, as the sound pool recorded it. */
	private static boolean backPlaysTheButtonSound(SlideAndFlyActivity activity) throws Exception {
		// The sound pool is a private static field of SoundManager, read through reflection.
		java.lang.reflect.Field pool = SoundManager.class.getDeclaredField("soundPool");
		pool.setAccessible(true);
		ShadowSoundPool sounds = shadowOf((SoundPool) pool.get(null));
		// Clears what was played so far, so only this Back press can mark the button sound as
		// played.
		sounds.clearPlayed();
		// Moves to a GL screen first, so Back is handled by the game's screen code.
		AppStart.tap(activity, "HELP");
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		// A few frames let the key events reach the screen and any sound be played.
		for (int i = 0; i < 5; i++) {
			AppStart.frame(activity);
		}
		return sounds.wasResourcePlayed(R.raw.audio_button);
	}

	/** Opens the options menu afresh, as a press of the menu key does. */
	private static Menu openMenu(SlideAndFlyActivity activity) {
		// Closing first makes the menu rebuild, so titles and visibility reflect the current
		// settings.
		activity.closeOptionsMenu();
		activity.openOptionsMenu();
		AppStart.frame(activity);
		return shadowOf(activity).getOptionsMenu();
	}

	private static void choose(SlideAndFlyActivity activity, SlideAndFlyActivity$MenuItems item) {
		// Menu item ids equal the MenuItems ordinals, so the ordinal selects the item.
		openMenu(activity).performIdentifierAction(item.ordinal(), 0);
		AppStart.frame(activity);
	}

	private static String title(SlideAndFlyActivity activity, SlideAndFlyActivity$MenuItems item) {
		MenuItem menuItem = openMenu(activity).findItem(item.ordinal());
		// Gives "hidden" for an invisible item, so a test can tell a hidden item from any title.
		return menuItem.isVisible() ? menuItem.getTitle().toString() : "hidden";
	}

	@Test
	public void theOptionsMenuTurnsMusicAndSoundEffectsOffAndOn() throws Exception {
		SlideAndFlyActivity activity = OnlineServersTest.start();
		// Both are on at first, so the items offer to turn them off.
		assertEquals("Sound off", title(activity, SlideAndFlyActivity$MenuItems.MENU_ALL_SOUND));
		assertEquals("Music off", title(activity, SlideAndFlyActivity$MenuItems.MENU_MUSIC));
		// Checks first that, with sound on, Back plays the button sound.
		assertTrue(backPlaysTheButtonSound(activity));

		choose(activity, SlideAndFlyActivity$MenuItems.MENU_MUSIC);
		assertEquals("Music on", title(activity, SlideAndFlyActivity$MenuItems.MENU_MUSIC));
		MusicPlayer player = MusicPlayer.getInstance();
		// Turning music off makes the item offer "Music on", and the player still ends up
		// initialised.
		assertTrue(OnlineServersTest.waitFor(activity, () -> player.initialised));
		player.loopBackgroundMusic(); // as a round's start does
		// Background music replaces the title track, so the next step can show that the title
		// track returns.
		assertFalse(player.isPlayingTitle());

		choose(activity, SlideAndFlyActivity$MenuItems.MENU_MUSIC);
		assertEquals("Music off", title(activity, SlideAndFlyActivity$MenuItems.MENU_MUSIC));
		// Turning music back on plays the title track.
		assertTrue(OnlineServersTest.waitFor(activity, player::isPlayingTitle));

		choose(activity, SlideAndFlyActivity$MenuItems.MENU_ALL_SOUND);
		assertEquals("Sound on", title(activity, SlideAndFlyActivity$MenuItems.MENU_ALL_SOUND));
		// With all sound off, the music item is hidden and the player is released.
		assertEquals("hidden", title(activity, SlideAndFlyActivity$MenuItems.MENU_MUSIC));
		assertTrue(OnlineServersTest.waitFor(activity, () -> !player.initialised));
		assertFalse(backPlaysTheButtonSound(activity));
	}

	/** The host's part: the system starts the activity the game asked for. */
	private static <T extends Activity> ActivityController<T> open(SlideAndFlyActivity activity, Class<T> type) {
		Intent intent = shadowOf(activity).getNextStartedActivity();
		// Fails unless the next started activity is of the expected class.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** A tap on the preference's row of the Settings list. */
	private static void tapPreference(GamePreferenceActivity settings, int keyId) {
		// The Settings screen shows its PreferenceFragment in the activity's content area, and its
		// list holds the preference rows.
		PreferenceFragment fragment = (PreferenceFragment) settings.getFragmentManager().findFragmentById(android.R.id.content);
		ListView list = fragment.getView().findViewById(android.R.id.list);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Rows are matched by preference key, which is read from the string resource id.
			if (settings.getString(keyId).equals(((Preference) list.getAdapter().getItem(i)).getKey())) {
				// Tapping with a null view goes through the list's click listener as a user's tap
				// would.
				list.performItemClick(null, i, list.getItemIdAtPosition(i));
				return;
			}
		}
		throw new AssertionError("no preference " + settings.getString(keyId));
	}

	@Test
	public void soundTurnedOffOnTheSettingsScreenIsAppliedOnLeavingIt() throws Exception {
		SlideAndFlyActivity activity = OnlineServersTest.start();
		AppStart.tap(activity, "SETTINGS");
		ActivityController<GamePreferenceActivity> settings = open(activity, GamePreferenceActivity.class);
		tapPreference(settings.get(), R.string.prefKeySoundOn);
		// Leaving the Settings screen applies the change: Back is silent afterwards, and the menu
		// offers to turn sound on.
		settings.pause().stop().destroy();

		assertFalse(backPlaysTheButtonSound(activity));
		assertEquals("Sound on", title(activity, SlideAndFlyActivity$MenuItems.MENU_ALL_SOUND));
	}

	@Test
	public void resettingAchievementsClearsTheLevelOnceAndIsReportedToTheEventServer() throws Exception {
		SlideAndFlyActivity activity = OnlineServersTest.start();
		// A score of 5 gives the achievement level that the reset must report.
		AchievementStore.setScore(5);
		AppStart.tap(activity, "SETTINGS");
		ActivityController<GamePreferenceActivity> settings = open(activity, GamePreferenceActivity.class);
		tapPreference(settings.get(), R.string.prefKeyResetAchievements);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppStart.frame(activity);
		settings.pause().stop().destroy();

		assertEquals(0, AchievementLevels.getCurrentLevel());
		// The reset preference works like a button: it is false again after use.
		assertFalse(PrefsRegistry.getDefaultStore().getBooleanResource(R.string.prefKeyResetAchievements));
		// Events reach the server asynchronously, so the test waits for a DFRESET event. Its level
		// is the one before the reset, and its count is 1.
		assertTrue(OnlineServersTest.waitFor(activity, () -> !servers.events.stream().filter(e -> "DFRESET".equals(e.get("name"))).findAny().isEmpty()));
		Map<String, String> reset = servers.events.stream().filter(e -> "DFRESET".equals(e.get("name"))).findAny().get();
		assertEquals("5", reset.get("level"));
		assertEquals("1", reset.get("count"));
	}

	@Test
	public void withoutATouchScreenTheFirstStartAndRecalibratingOpenTheCalibrationWhoseResetClearsTheSavedViewport() throws Exception {
		// The calibration is offered to devices without a touch screen (a TV): first on the first start.
		SlideAndFlyActivity activity = AppStart.start(OverScanScreen.class, false);
		assertTrue(ScreenManager.getInstance().getCurrentScreen() instanceof OverScanScreen);
		AppStart.tap(activity, "OK");
		assertTrue(AppStart.runUntil(activity, MainScreen.class, 3000));
		SharedPrefsSettings prefs = PrefsRegistry.getDefaultStore();
		// A viewport inset by 12 px at the left and right and by 8 px at the top and bottom. The
		// width and height subtract both margins: 24 and 16.
		prefs.putInt("prefKeyDisplayX", 12);
		prefs.putInt("prefKeyDisplayY", 8);
		prefs.putInt("prefKeyDisplayWidth", DisplayMetricsManager.getWidthPx() - 24);
		prefs.putInt("prefKeyDisplayHeight", DisplayMetricsManager.getHeightPx() - 16);
		AppStart.tap(activity, "SETTINGS");
		ActivityController<GamePreferenceActivity> settings = open(activity, GamePreferenceActivity.class);
		tapPreference(settings.get(), R.string.prefKeyRecalibrateDisplay);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppStart.frame(activity);
		settings.pause().stop().destroy();

		assertTrue(AppStart.runUntil(activity, OverScanScreen.class, 3000));
		assertTrue(OverScanScreen.hasSavedViewport());
		// Reset clears the saved viewport; OK then leaves the calibration screen for the main menu
		// and turns off the recalibrate flag.
		AppStart.tap(activity, "Reset");
		AppStart.tap(activity, "OK");
		assertTrue(AppStart.runUntil(activity, MainScreen.class, 3000));
		assertFalse(OverScanScreen.hasSavedViewport());
		assertFalse(prefs.getBooleanResource(R.string.prefKeyRecalibrateDisplay));
	}

	@Test
	public void theProviderReturnsThePreferencesAsStored() throws Exception {
		SlideAndFlyActivity activity = OnlineServersTest.start();
		// Turns all sound off through the menu, so the provider must show the stored value of
		// false.
		choose(activity, SlideAndFlyActivity$MenuItems.MENU_ALL_SOUND);
		Map<String, String> rows = new HashMap<>();
		try (Cursor c = activity.getContentResolver().query(Uri.parse("content://com.valdatro.slideandflyfull.prefs"), null, null, null, null)) {
			while (c.moveToNext()) {
				// Columns are read by position: key, value, and the ordinal of the type.
				rows.put(c.getString(0), c.getString(1) + "/" + PreferenceProvider.ColumnTypes.values()[c.getInt(2)]);
			}
		}
		assertEquals("false/Boolean", rows.get("prefKeySoundOn"));
		assertEquals("true/Boolean", rows.get("prefKeyGamePlayMusicOn"));
		// The provider is exported, so other apps can resolve and query it.
		assertTrue("another app may query it", activity.getPackageManager().resolveContentProvider("com.valdatro.slideandflyfull.prefs", 0).exported);
	}
}
