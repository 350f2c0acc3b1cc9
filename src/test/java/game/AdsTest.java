package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdActivity;
import com.google.android.gms.ads.AdView;

import dk.lantevik.ads.GlobalAdHolder;
import dk.lantevik.ads.LargeAdActivity;
import dk.lantevik.slideandfly.AppStart;
import dk.lantevik.slideandfly.SlideAndFlyActivity;
import dk.lantevik.slideandfly.glgui.AchievementsScreen;
import dk.lantevik.slideandfly.glgui.MainScreen;
import dk.lantevik.slideandfly.glgui.MultiplayerMenuScreen;
import dk.lantevik.views.GameActivity;

import java.io.IOException;
import java.io.StringReader;
import java.util.Properties;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The free version's ads, from the start. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	@Before
	public void freshProcess() throws ReflectiveOperationException, InterruptedException {
		AppStart.freshProcess();
	}

	@After
	public void tearDown() {
		AppStart.stop();
	}

	private static boolean showsAd(View view) {
		if (view.getVisibility() != View.VISIBLE) {
			return false;
		}
		if (view instanceof AdView) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (showsAd(((ViewGroup) view).getChildAt(i))) {
					return true;
				}
			}
		}
		return false;
	}

	/** A player of (at least) the games given, and the ad server's tuning, kept from the last start or already loaded. */
	private static void returningPlayer(int games, String tuning) throws IOException {
		DecoderHolder.getInstance().addValue(GameActivity.prefNumberOfGamesPlayed, new SecureInt(games));
		DecoderHolder.getInstance().setValue(OnlinePropertiesKeys.onlinePropertiesCache, tuning);
		DecoderHolder.getInstance().setValue(OnlinePropertiesKeys.onlinePropertiesTimestamp, System.currentTimeMillis());
		if (OnlineProperties.getInstance() != null) {
			Properties properties = new Properties();
			properties.load(new StringReader(tuning));
			OnlineProperties.getInstance().applyProperties(properties, false);
		}
	}

	/** A player's tap on a GL button, tapped again if it came in the frame that switched the screen. */
	private static void tap(SlideAndFlyActivity activity, String label, BooleanSupplier then) {
		for (int i = 0; i < 3 && !then.getAsBoolean(); i++) {
			AppStart.tap(activity, label);
		}
		assertTrue(then.getAsBoolean());
	}

	/** A round from the menu: the player dives and flies, half a second each, and closes each help slide, until an ad starts. */
	private static Intent playUntilAnAdStarts(SlideAndFlyActivity activity) {
		tap(activity, "PLAY", () -> ScreenManager.getInstance().getCurrentScreen() instanceof AchievementsScreen);
		tap(activity, "Touch to continue...", () -> ScreenManager.getInstance().isGameInProgress());
		Intent ad = null;
		for (int t = 0; t < 2000 && ad == null; t++) {
			if (AppStart.overlay() instanceof HelpScreen) {
				AppStart.tap(activity, "Close");
			} else if (t % 10 == 0) {
				AppStart.touch(activity, t % 20 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, 400, 300);
			}
			AppStart.frame(activity);
			ad = shadowOf(activity).getNextStartedActivity();
		}
		return ad;
	}

	@Test
	public void theMenuShowsTheBannerAndTheStartShowsTheLargeAd() throws IOException {
		// a player of three games, and the ad server's tuning (kept from the last start, or already
		// loaded): the large ad takes the start interstitial
		returningPlayer(3, "iadmobIntS=0\niadmobSqrS=1\n");
		SlideAndFlyActivity activity = AppStart.start(MainScreen.class);
		assertFalse(ResourceUtil.fullVersion);
		assertTrue(showsAd(GlobalAdHolder.getInstance().getBannerAd().getContainer()));
		// the banner sits below the menu: the player's tap reaches the button
		tap(activity, "Multiplayer", () -> ScreenManager.getInstance().getCurrentScreen() instanceof MultiplayerMenuScreen);

		Intent large = shadowOf(activity).getNextStartedActivity();
		assertEquals(LargeAdActivity.class.getName(), large.getComponent().getClassName());
		LargeAdActivity screen = Robolectric.buildActivity(LargeAdActivity.class, large).setup().get();
		assertTrue(showsAd(screen.findViewById(AdIds.adparent)));
	}

	@Test
	public void theGameOverScreenShowsWhenTheLargeAdBeforeItIsClosed() throws IOException {
		// a returning player of thirty games: the large ad comes before each game-over screen
		returningPlayer(30, "showIntOnStart=0\nintIntv=1\niadmobIntG=0\n");
		DecoderHolder.getInstance().setValue(PrefKeys.havePlayedTutorial, true);
		SlideAndFlyActivity activity = AppStart.start(MainScreen.class);
		Intent large = playUntilAnAdStarts(activity);
		assertEquals(LargeAdActivity.class.getName(), large.getComponent().getClassName());
		LargeAdActivity screen = Robolectric.buildActivity(LargeAdActivity.class, large).setup().get();
		screen.findViewById(AdIds.btnAdClose).performClick();
		assertTrue(screen.isFinishing());
		shadowOf(activity).receiveResult(large, Activity.RESULT_CANCELED, null);
		assertTrue(AppStart.runUntil(activity, SinglePlayerGameOverScreen.class, 3000));
	}

	@Test
	public void theAdMobInterstitialIsAnActivityAndWhatComesAfterItShowsWhenItIsClosed() throws IOException {
		// a returning player of eleven games: the AdMob interstitial takes the start (it loads again
		// once shown, as the ad server may set)
		String tuning = "admobMultInt=1\n";
		returningPlayer(11, tuning);
		DecoderHolder.getInstance().setValue(PrefKeys.havePlayedTutorial, true);
		SlideAndFlyActivity activity = AppStart.start(MainScreen.class);
		Intent ad = shadowOf(activity).getNextStartedActivity();
		assertEquals(AdActivity.class.getName(), ad.getComponent().getClassName());
		AppStart.backFrom(ad, AdActivity.class);
		assertTrue(AppStart.runUntil(activity, MainScreen.class, 1000));

		// the ad server makes the next game over's ad due, and AdMob's
		returningPlayer(0, tuning + "intIntvStart=1\nintIntv=1\niadmobSqrG=0\n");
		ad = playUntilAnAdStarts(activity);
		assertEquals(AdActivity.class.getName(), ad.getComponent().getClassName());
		AppStart.backFrom(ad, AdActivity.class);
		assertTrue(AppStart.runUntil(activity, SinglePlayerGameOverScreen.class, 3000));
	}

	@Test
	public void aRewardedVideoFromTheDiamondDialogCreditsItsReward() {
		SlideAndFlyActivity activity = AppStart.start(MainScreen.class);
		int diamonds = DiamondPotionManager.getDiamonds().getValue();
		DiamondPurchaseTest.openPotionsShop(activity);
		AppStart.tap(activity, "#3");
		AppStart.runUntil(activity, BuyDiamondsDialog.class, 3000);
		AppStart.tap(activity, " Video ");
		assertEquals(diamonds + 500, DiamondPotionManager.getDiamonds().getValue());
		assertTrue(AppStart.shows(ScreenManager.getInstance().getCurrentScreen(), "" + (diamonds + 500)));
	}
}
