/*
 * Starts the app through its own Application and launcher activity after resetting the
 * process-wide state, and stops it after each test. It checks that the loading screen gives way to
 * the main menu, and that a signed integer setting reads back while a raw write under the same key
 * is refused.
 */
package dk.lantevik.slideandfly;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.valdatro.slideandflyfull.R;

import dk.lantevik.slideandfly.glgui.MainScreen;

import game.PrefsRegistry;
import game.ScreenManager;
import game.SecureInt;
import game.SharedPrefsSettings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start, through the app's own Application and launcher activity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void freshProcess() throws ReflectiveOperationException, InterruptedException {
		AppStart.freshProcess();
	}

	@After
	public void tearDown() {
		AppStart.stop();
	}

	@Test
	public void theLoadingScreenGivesWayToTheMainMenu() {
		SlideAndFlyActivity activity = AppStart.start(MainScreen.class);
		assertTrue(ScreenManager.getInstance().getCurrentScreen() instanceof MainScreen);
		assertEquals(View.GONE, activity.findViewById(R.id.loadingImage).getVisibility());
		// The main menu is in place with at least seven listened children.
		assertTrue(ScreenManager.getInstance().getCurrentScreen().getListenedChildren().size() >= 7);
	}

	@Test
	public void aSignedSettingReadsBackAndAValueChangedBehindTheStoresBackIsRefused() {
		AppStart.start(MainScreen.class);
		SharedPrefsSettings store = PrefsRegistry.getDefaultStore();
		// A SecureInt is written in signed form, so it reads back as 250.
		store.setIntValue("testDiamonds", new SecureInt(250));
		assertEquals(250, store.getIntValue("testDiamonds", new SecureInt(0)).getValue());

		// A plain putInt writes the value without a valid signature, so the signed read refuses it
		// and returns the default of 0.
		store.putInt("testDiamonds", 99999);
		assertEquals(0, store.getIntValue("testDiamonds", new SecureInt(0)).getValue());
	}
}
