package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdView;

import dk.lantevik.ads.GlobalAdHolder;
import dk.lantevik.ads.LargeAdActivity;
import dk.lantevik.slideandfly.AppStart;
import dk.lantevik.slideandfly.SlideAndFlyActivity;
import dk.lantevik.slideandfly.glgui.MainScreen;
import dk.lantevik.views.GameActivity;

import java.util.Properties;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The free version's ads, from the start. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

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

	@Test
	public void theMenuShowsTheBannerAndTheStartShowsTheLargeAd() {
		// a player of three games, and the ad server's tuning (kept from the last start, or already
		// loaded): the large ad takes the start interstitial
		DecoderHolder.getInstance().addValue(GameActivity.prefNumberOfGamesPlayed, new SecureInt(3));
		DecoderHolder.getInstance().setValue(OnlinePropertiesKeys.onlinePropertiesCache, "iadmobIntS=0\niadmobSqrS=1\n");
		DecoderHolder.getInstance().setValue(OnlinePropertiesKeys.onlinePropertiesTimestamp, System.currentTimeMillis());
		if (OnlineProperties.getInstance() != null) {
			Properties tuning = new Properties();
			tuning.setProperty("iadmobIntS", "0");
			tuning.setProperty("iadmobSqrS", "1");
			OnlineProperties.getInstance().applyProperties(tuning, false);
		}
		SlideAndFlyActivity activity = AppStart.start(MainScreen.class);
		assertFalse(ResourceUtil.fullVersion);
		assertTrue(showsAd(GlobalAdHolder.getInstance().getBannerAd().getContainer()));

		Intent large = shadowOf(activity).getNextStartedActivity();
		assertEquals(LargeAdActivity.class.getName(), large.getComponent().getClassName());
		LargeAdActivity screen = Robolectric.buildActivity(LargeAdActivity.class, large).setup().get();
		assertTrue(showsAd(screen.findViewById(AdIds.adparent)));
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
	}
}
