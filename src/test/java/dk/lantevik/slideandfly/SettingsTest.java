package dk.lantevik.slideandfly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.SoundPool;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;

import com.valdatro.slideandflyfull.R;

import dk.lantevik.slideandfly.sounds.MusicPlayer;

import game.SoundManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSoundPool;

import server.LocalServers;

/** The options menu, the Settings screen and the preference provider, run from the start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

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
		java.lang.reflect.Field pool = SoundManager.class.getDeclaredField("soundPool");
		pool.setAccessible(true);
		ShadowSoundPool sounds = shadowOf((SoundPool) pool.get(null));
		sounds.clearPlayed();
		AppStart.tap(activity, "HELP");
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		for (int i = 0; i < 5; i++) {
			AppStart.frame(activity);
		}
		return sounds.wasResourcePlayed(R.raw.audio_button);
	}

	/** Opens the options menu afresh, as a press of the menu key does. */
	private static Menu openMenu(SlideAndFlyActivity activity) {
		activity.closeOptionsMenu();
		activity.openOptionsMenu();
		AppStart.frame(activity);
		return shadowOf(activity).getOptionsMenu();
	}

	private static void choose(SlideAndFlyActivity activity, SlideAndFlyActivity$MenuItems item) {
		openMenu(activity).performIdentifierAction(item.ordinal(), 0);
		AppStart.frame(activity);
	}

	private static String title(SlideAndFlyActivity activity, SlideAndFlyActivity$MenuItems item) {
		MenuItem menuItem = openMenu(activity).findItem(item.ordinal());
		return menuItem.isVisible() ? menuItem.getTitle().toString() : "hidden";
	}

	@Test
	public void theOptionsMenuTurnsMusicAndSoundEffectsOffAndOn() throws Exception {
		SlideAndFlyActivity activity = OnlineServersTest.start();
		assertEquals("Sound off", title(activity, SlideAndFlyActivity$MenuItems.MENU_ALL_SOUND));
		assertEquals("Music off", title(activity, SlideAndFlyActivity$MenuItems.MENU_MUSIC));
		assertTrue(backPlaysTheButtonSound(activity));

		choose(activity, SlideAndFlyActivity$MenuItems.MENU_MUSIC);
		assertEquals("Music on", title(activity, SlideAndFlyActivity$MenuItems.MENU_MUSIC));
		MusicPlayer player = MusicPlayer.getInstance();
		assertTrue(OnlineServersTest.waitFor(activity, () -> player.initialised));
		player.loopBackgroundMusic(); // as a round's start does
		assertFalse(player.isPlayingTitle());

		choose(activity, SlideAndFlyActivity$MenuItems.MENU_MUSIC);
		assertEquals("Music off", title(activity, SlideAndFlyActivity$MenuItems.MENU_MUSIC));
		assertTrue(OnlineServersTest.waitFor(activity, player::isPlayingTitle));

		choose(activity, SlideAndFlyActivity$MenuItems.MENU_ALL_SOUND);
		assertEquals("Sound on", title(activity, SlideAndFlyActivity$MenuItems.MENU_ALL_SOUND));
		assertEquals("hidden", title(activity, SlideAndFlyActivity$MenuItems.MENU_MUSIC));
		assertTrue(OnlineServersTest.waitFor(activity, () -> !player.initialised));
		assertFalse(backPlaysTheButtonSound(activity));
	}
}
