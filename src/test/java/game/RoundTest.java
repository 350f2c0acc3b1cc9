package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static dk.lantevik.slideandfly.AppStart.shows;
import static dk.lantevik.slideandfly.AppStart.texts;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.request.GameRequest;
import com.valdatro.slideandflyfull.R;

import dk.lantevik.highscore.HighscorePreferenceManager;
import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.slideandfly.AppStart;
import dk.lantevik.slideandfly.SlideAndFlyActivity;
import dk.lantevik.slideandfly.glgui.AchievementsScreen;
import dk.lantevik.slideandfly.glgui.MainScreen;
import dk.lantevik.slideandfly.glgui.wheeloffortune.WheelOfFortuneScreen;
import dk.lantevik.slideandfly.glguiframework.GLGUIScreen;
import dk.lantevik.slideandfly.potions.Potions.PotionType;
import dk.lantevik.views.GameActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Rounds played from the main menu with a player's taps and touches. */
@RunWith(RobolectricTestRunner.class)
public class RoundTest {

	private SlideAndFlyActivity activity;
	/** The level-up screen the player has tapped to go on. */
	private GLGUIScreen levelUp;

	/**
	 * Each test starts as a new player's new process would: no saved game in the Play Games
	 * stand-in's memory, and the app's stores read again from its (new) preferences.
	 */
	@Before
	public void freshProcess() throws ReflectiveOperationException, InterruptedException {
		AppStart.freshProcess();
	}

	/**
	 * The next realm is built on a thread of its own that loads textures: it may not outlive the
	 * GL view. The GL thread ends after the activity is gone: the next test waits for it.
	 */
	@After
	public void tearDown() throws ReflectiveOperationException, InterruptedException {
		if (GameGlobals.islandFactory != null) {
			GameGlobals.islandFactory.cancelGeneration();
		}
		AppStart.stop();
		AppStart.forgetProcess();
	}

	/** The app as a device with memory to spare starts it (Robolectric reports none available). */
	private void start() {
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.availMem = 1L << 30;
		memory.totalMem = 2L << 30;
		Shadows.shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		// The player's setting: the next realm is built on the GL thread (a thread of its own may
		// find a texture to load while no GL context is current, and stop the app).
		PrefsRegistry.getDefaultStore().putBooleanResource(R.string.prefKeyCreateNextRealmInBackground, false);
		activity = AppStart.start(MainScreen.class);
	}

	/** The main menu of a player who has played the tutorial, owns the diamonds given and is on the level given. */
	private void startReturningPlayer(int diamonds, int level) {
		start();
		DecoderHolder.getInstance().setValue(PrefKeys.havePlayedTutorial, true);
		AchievementStore.setScore(level);
		DiamondPotionManager.addDiamonds(new SecureInt(diamonds));
	}

	private static GLGUIScreen screen() {
		return ScreenManager.getInstance().getCurrentScreen();
	}

	/** PLAY, then a touch on the quests screen that comes before a round. */
	private void playFromTheQuestsScreen() {
		tap("PLAY", () -> screen() instanceof AchievementsScreen);
		touchTheQuestsScreen();
	}

	/** The restart button of the game-over screen: the next round, through the quests screen while the level's streak is 0. */
	private void restart() {
		tap("#1", () -> screen() instanceof AchievementsScreen || ScreenManager.getInstance().isGameInProgress() && screen() == null);
		if (screen() instanceof AchievementsScreen) {
			touchTheQuestsScreen();
		}
	}

	private void touchTheQuestsScreen() {
		// The banner stand-in pushes the quests panel up, so the touch goes just inside its bottom edge.
		UiObject panel = AppStart.button("Touch to continue...");
		float x = (panel.getX() + panel.getWidth() / 2) * GLRegistry.contextParameters.scale;
		float y = GLRegistry.contextParameters.longSide - (panel.getY() + 5) * GLRegistry.contextParameters.scale;
		BooleanSupplier playing = () -> ScreenManager.getInstance().isGameInProgress() && screen() == null;
		// A touch in the frame that switches screens is dropped: the player touches again.
		for (int i = 0; i < 3 && !playing.getAsBoolean(); i++) {
			AppStart.touch(activity, MotionEvent.ACTION_DOWN, x, y);
			AppStart.frame(activity);
			AppStart.touch(activity, MotionEvent.ACTION_UP, x, y);
			runUntil(playing, 200);
		}
		assertTrue(playing.getAsBoolean());
	}

	/** A player's tap on a GL button, tapped again if the menu was rebuilt under it (the sign-in comes in late). */
	private void tap(String label, BooleanSupplier then) {
		for (int i = 0; i < 3 && !then.getAsBoolean(); i++) {
			AppStart.tap(activity, label);
			runUntil(then, 40);
		}
		assertTrue(then.getAsBoolean());
	}

	/** A press of a key on the activity, then a few frames. */
	private void key(int code) {
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		for (int i = 0; i < 5; i++) {
			AppStart.frame(activity);
		}
	}

	/**
	 * Plays as a player would: holds the touch to dive and lets go to fly, half a second each, and
	 * closes each help slide the round shows, until the condition holds or the frames run out.
	 */
	private boolean runUntil(BooleanSupplier done, int frames) {
		for (int t = 0; t < frames; t++) {
			if (done.getAsBoolean()) {
				return true;
			}
			if (AppStart.overlay() instanceof HelpScreen) {
				AppStart.tap(activity, "Close");
			} else if (screen() instanceof LevelUpScreen && screen() != levelUp) {
				levelUp = screen();
				AppStart.touch(activity, MotionEvent.ACTION_DOWN, 400, 240);
				AppStart.touch(activity, MotionEvent.ACTION_UP, 400, 240);
			} else if (screen() == null && t % 10 == 0) {
				AppStart.touch(activity, t % 20 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, 400, 300);
			}
			AppStart.frame(activity);
		}
		return done.getAsBoolean();
	}

	@Test
	public void theFirstPlayRunsTheTutorialAndThenOffersARealGame() {
		start();
		tap("PLAY", () -> AppStart.overlay() instanceof HelpScreen);
		assertTrue(DecoderHolder.getInstance().getValue(PrefKeys.havePlayedTutorial));

		assertTrue(GameGlobals.player.loadResult.tutorial);
		assertTrue(runUntil(() -> AppStart.overlay() != null && shows(AppStart.overlay(), "Tutorial Completed"), 800));
		AppStart.tap(activity, "Real Game");
		assertTrue(runUntil(() -> ScreenManager.getInstance().isGameInProgress() && GameGlobals.hillController != null
				&& GameGlobals.player.loadResult != null && !GameGlobals.player.loadResult.tutorial && GameGlobals.player.getTotalDistance() > 0, 200));
	}

	@Test
	public void aRoundEndsWhenMumCatchesUpAndItsScoreShowsAndIsStored() {
		startReturningPlayer(0, 0);
		int diamonds = DiamondPotionManager.getDiamonds().getValue();
		playFromTheQuestsScreen();
		PlayerState player = GameGlobals.player;

		assertTrue(runUntil(() -> screen() instanceof SinglePlayerGameOverScreen, 1000));
		int score = player.getScoreWithBonus();
		assertTrue(score > 0 && player.getStealthCount() > 0);
		assertTrue(GameGlobals.hillController.isChasing());
		assertTrue(shows(screen(), "" + score));
		assertEquals(score, HighscorePreferenceManager.getCurrentRank());
		assertEquals(diamonds + player.getStealthCount(), DiamondPotionManager.getDiamonds().getValue());
		// The finished game is counted for the ads and for the rate dialog.
		assertEquals(1, DecoderHolder.getInstance().getValue(GameActivity.prefNumberOfGamesPlayed).getValue());
		assertEquals(1, PrefsRegistry.getNonBackupStore().getInt2("prefKeyNumberOfGamesPlayedRateTheGame", 1));
	}

	@Test
	public void theRateDialogComesAtThe35thGameOverAndItsButtonsAct() {
		startReturningPlayer(0, 0);
		PrefsRegistry.getNonBackupStore().putInt("prefKeyNumberOfGamesPlayedRateTheGame", 34);
		playFromTheQuestsScreen();
		assertTrue(runUntil(() -> screen() instanceof SinglePlayerGameOverScreen, 1000));
		assertTrue(shows(AppStart.overlay(), "Rate the Game?"));
		AppStart.tap(activity, "No thanks");
		assertEquals(null, AppStart.overlay());
		assertTrue(screen() instanceof SinglePlayerGameOverScreen);

		PrefsRegistry.getNonBackupStore().putInt("prefKeyNumberOfGamesPlayedRateTheGame", 34);
		restart();
		assertTrue(runUntil(() -> screen() instanceof SinglePlayerGameOverScreen, 1000));
		AppStart.tap(activity, "Rate");
		Intent market = Shadows.shadowOf(activity).getNextStartedActivity();
		while (!Intent.ACTION_VIEW.equals(market.getAction())) {
			market = Shadows.shadowOf(activity).getNextStartedActivity();
		}
		assertTrue(market.getDataString(), market.getDataString().startsWith("market://details?id="));
	}

	@Test
	public void aContinueTakesItsDiamondsAndTheRoundGoesOn() throws InterruptedException {
		startReturningPlayer(3000, 1);
		playFromTheQuestsScreen();

		// The offer lasts a moment of the round's time (the GL thread runs unthrottled here), so the
		// player watches for it closely and taps at once.
		long end = System.currentTimeMillis() + 40000;
		for (int t = 0; !(screen() instanceof ContinueDialog) && System.currentTimeMillis() < end; t++) {
			if (AppStart.overlay() instanceof HelpScreen) {
				AppStart.tap(activity, "Close");
			} else if (screen() == null && t % 250 == 0) {
				AppStart.touch(activity, t % 500 == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_UP, 400, 300);
			}
			ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.MILLISECONDS);
			Thread.sleep(1);
		}
		assertTrue(screen() instanceof ContinueDialog);
		int diamonds = DiamondPotionManager.getDiamonds().getValue();
		UiObject offer = AppStart.button("2500");
		float x0 = (offer.getX() + offer.getWidth() / 2) * GLRegistry.contextParameters.scale;
		float y0 = GLRegistry.contextParameters.longSide - (offer.getY() + offer.getHeight() / 2) * GLRegistry.contextParameters.scale;
		AppStart.touch(activity, MotionEvent.ACTION_DOWN, x0, y0);
		AppStart.touch(activity, MotionEvent.ACTION_UP, x0, y0);
		AppStart.frame(activity);
		assertEquals(diamonds - 2500, DiamondPotionManager.getDiamonds().getValue());
		assertEquals(1, GameGlobals.player.getContinueCount());
		assertFalse(GameGlobals.hillController.isChasing());
		assertEquals(null, screen());
		float x = GameGlobals.playerEntity.position.getX();
		assertTrue(runUntil(() -> GameGlobals.playerEntity.position.getX() > x + 1000, 100));
		assertFalse(GameGlobals.player.isSwooshPending());
	}

	@Test
	public void aPotionBoughtWithDiamondsIsAppliedAtTheNextRound() {
		startReturningPlayer(3500, 0);
		int diamonds = DiamondPotionManager.getDiamonds().getValue();
		tap("POTIONS", () -> AppStart.overlay() instanceof HelpScreen);
		AppStart.tap(activity, "Close");
		AppStart.tap(activity, "Buy");
		assertEquals(diamonds - 3000, DiamondPotionManager.getDiamonds().getValue());
		assertEquals(3, DiamondPotionManager.getPotionCount(PotionType.Diamond).getValue());
		assertTrue(texts(screen()), shows(screen(), "" + (diamonds - 3000)) && shows(screen(), "3"));
		// Too few diamonds left for another: the buy-diamonds dialog closes back to the shop.
		AppStart.tap(activity, "Buy");
		AppStart.tap(activity, "Close");
		assertEquals(null, AppStart.overlay());
		assertTrue(screen() instanceof PotionsShopScreen);

		tap("#1", () -> screen() instanceof MainScreen);
		// Back on the menu the player goes on with the keys.
		while (!(screen() instanceof AchievementsScreen)) {
			key(KeyEvent.KEYCODE_DPAD_CENTER);
		}
		while (!ScreenManager.getInstance().isGameInProgress()) {
			key(KeyEvent.KEYCODE_DPAD_CENTER);
		}
		assertTrue(runUntil(() -> GameGlobals.player.getTotalDistance() > 0, 100));
		assertTrue(GameGlobals.player.isDiamondPotionActive());
		assertFalse(GameGlobals.player.isSpeedPotionActive());
		assertEquals(2, DiamondPotionManager.getPotionCount(PotionType.Diamond).getValue());

		// The pause screen's menu button asks first; Cancel goes back to the pause screen.
		key(KeyEvent.KEYCODE_BACK);
		AppStart.tap(activity, "#3");
		assertTrue(shows(AppStart.overlay(), "Exit to Main?"));
		AppStart.tap(activity, "Cancel");
		assertEquals(null, AppStart.overlay());
		assertTrue(screen() instanceof PauseScreen);
	}

	@Test
	public void aLevelUnlockedWithDiamondsShowsItsQuestsAtOnce() {
		startReturningPlayer(3000, 4);
		tap("ACHIEVEMENTS", () -> screen() instanceof AchievementsScreen);
		assertTrue(shows(screen(), "Unlock more Levels"));
		AppStart.tap(activity, "#2");
		AppStart.tap(activity, "Unlock");
		assertEquals(500, DiamondPotionManager.getDiamonds().getValue());
		assertFalse(texts(screen()), shows(screen(), "Unlock more Levels"));
	}

	@Test
	public void theThreeQuestsOfALevelDoneInARoundRaiseTheLevel() {
		startReturningPlayer(0, 0);
		AchievementStore.setFlag(1, true);
		playFromTheQuestsScreen();
		// Each quest counts within one round: the player restarts until a round does all.
		// The level-up screen raises the level as it shows, then goes on by itself after a while.
		for (int round = 1; round < 4 && runUntil(() -> AchievementLevels.getCurrentLevel() > 0
				|| screen() instanceof SinglePlayerGameOverScreen, 1000) && AchievementLevels.getCurrentLevel() == 0; round++) {
			restart();
		}
		assertEquals(1, AchievementLevels.getCurrentLevel());
		assertTrue(AchievementStore.getFlag(0) && AchievementStore.getFlag(2));
		assertEquals("Green Dragon", AchievementLevels.getCurrentTitle());
	}

	@Test
	public void theWheelOfFortuneSpinsOnTheSixthRoundAndItsPrizeIsApplied() {
		startReturningPlayer(0, 0);
		DecoderHolder.getInstance().setValue(PrefKeys.countDownToSpin, 1);
		playFromTheQuestsScreen();
		// The spin comes with a round that reaches realm 4: the player restarts until one does.
		for (int round = 1; round < 4 && runUntil(() -> screen() instanceof SinglePlayerGameOverScreen
				|| screen() instanceof WheelOfFortuneScreen, 1000) && screen() instanceof SinglePlayerGameOverScreen; round++) {
			assertEquals(1, (int) DecoderHolder.getInstance().getValue(PrefKeys.countDownToSpin));
			restart();
		}
		assertTrue(screen() instanceof WheelOfFortuneScreen);
		assertEquals(6, (int) DecoderHolder.getInstance().getValue(PrefKeys.countDownToSpin));
		int owned = owned();

		AppStart.touch(activity, MotionEvent.ACTION_DOWN, 400, 240);
		AppStart.touch(activity, MotionEvent.ACTION_UP, 400, 240);
		assertTrue(runUntil(() -> texts(screen()).contains("Touch to continue") || texts(screen()).contains("Abondon Item"), 200));
		// The GL thread hands the prize over right after it shows it.
		AppStart.frame(activity);
		if (texts(screen()).contains("You win ")) {
			// A prize for the player: its potion or its diamonds are owned at once.
			assertTrue(owned() > owned);
			AppStart.touch(activity, MotionEvent.ACTION_DOWN, 400, 240);
			AppStart.touch(activity, MotionEvent.ACTION_UP, 400, 240);
		} else {
			// A gift or a wish goes to friends: the player gets nothing for it here.
			assertEquals(owned, owned());
			AppStart.tap(activity, "Abondon Item");
		}
		assertTrue(runUntil(() -> screen() instanceof SinglePlayerGameOverScreen, 50));
	}

	@Test
	public void aGiftFromTheWheelIsSentToAFriendWhoFindsItInTheRequestInbox() {
		startReturningPlayer(0, 0);
		GoogleApiClient friend = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication(), null, null).setAccountName("Friend").build();
		friend.connect();
		playFromTheQuestsScreen();
		// The reel lands at random: the player plays on to the next spin until it offers a gift or a wish.
		String offer = "";
		for (long end = System.currentTimeMillis() + 60000; !offer.contains("Abondon Item") && System.currentTimeMillis() < end; ) {
			DecoderHolder.getInstance().setValue(PrefKeys.countDownToSpin, 1);
			assertTrue(runUntil(() -> screen() instanceof SinglePlayerGameOverScreen || screen() instanceof WheelOfFortuneScreen, 1000));
			if (screen() instanceof WheelOfFortuneScreen) {
				AppStart.touch(activity, MotionEvent.ACTION_DOWN, 400, 240);
				AppStart.touch(activity, MotionEvent.ACTION_UP, 400, 240);
				assertTrue(runUntil(() -> texts(screen()).contains("Touch to continue") || texts(screen()).contains("Abondon Item"), 200));
				AppStart.frame(activity);
				offer = texts(screen());
				if (offer.contains("Abondon Item")) {
					break;
				}
				AppStart.touch(activity, MotionEvent.ACTION_DOWN, 400, 240);
				AppStart.touch(activity, MotionEvent.ACTION_UP, 400, 240);
				assertTrue(runUntil(() -> screen() instanceof SinglePlayerGameOverScreen, 50));
			}
			restart();
		}
		boolean gift = offer.contains("Give Gift");
		assertTrue(offer, gift || offer.contains("Send Wish"));
		AppStart.tap(activity, gift ? "Give Gift" : "Send Wish");
		// Play Games' send screen: the player sends the request to the friend.
		ShadowActivity.IntentForResult send = Shadows.shadowOf(activity).getNextStartedActivityForResult();
		while (send.requestCode != 15) {
			send = Shadows.shadowOf(activity).getNextStartedActivityForResult();
		}
		Shadows.shadowOf(activity).receiveResult(send.intent, Activity.RESULT_OK, null);
		assertTrue(runUntil(() -> screen() instanceof SinglePlayerGameOverScreen, 50));

		// The friend's inbox holds the request, from the player, with the item offered.
		List<GameRequest> requests = Games.Requests.getGameRequestsFromInboxResponse(Games.Requests.getInboxIntent(friend));
		assertEquals(1, requests.size());
		assertEquals(gift ? GameRequest.TYPE_GIFT : GameRequest.TYPE_WISH, requests.get(0).getType());
		assertEquals(Games.Players.getCurrentPlayer(activity.getApiClient()).getDisplayName(), requests.get(0).getSender().getDisplayName());
		assertTrue(offer, offer.contains(" " + WheelItemCodec.fromBytes(requests.get(0).getData()).title + " "));
	}

	/** A slow device builds its hills at half size: they keep their size and shrink through their smaller copies. */
	@Test
	public void aSlowDevicesHillsKeepTheirSizeAndShrinkThroughSmallerCopies() {
		PrefsRegistry.getDefaultStore().putBooleanResource(R.string.prefKeySlowDevice, true);
		start();
		TextureEntry hills = IslandChanger.getIslandTexture();
		assertEquals(512f, hills.width, 0f);
		assertEquals(1, hills.getMipLevel(0.25f));
	}

	/** A race's notice slides down from the top edge to one of its heights below it, holds there, then goes back up. */
	@Test
	public void aNoticeSlidesIntoPlaceHoldsAndGoesBackUp() throws Exception {
		start();
		float[] y = new float[3];
		CountDownLatch done = new CountDownLatch(1);
		Field position = TrophyAnimation.class.getDeclaredField("position");
		position.setAccessible(true);
		activity.surfaceManager.runOnGameThread(() -> {
			try {
				TrophyAnimation notice = new TrophyAnimation();
				notice.startSlidingOut(GLRegistry.hudTextLibrary.fireballHitText, true);
				for (int i = 0; i < 3; i++) {
					notice.update(i == 1 ? 2300 : 100);
					y[i] = ((MutableVector2) position.get(notice)).getY();
				}
			} catch (IllegalAccessException e) {
				throw new AssertionError(e);
			}
			done.countDown();
		});
		assertTrue(done.await(10, TimeUnit.SECONDS));
		float height = GLRegistry.hudTextLibrary.fireballHitText.height;
		assertEquals(6f, y[0], 0.01f);
		assertEquals(height, y[1], 0.01f);
		assertEquals(height - 6f, y[2], 0.01f);
	}

	/** Diamonds and potions the player owns. */
	private static int owned() {
		int owned = DiamondPotionManager.getDiamonds().getValue();
		for (PotionType type : PotionType.values()) {
			owned += DiamondPotionManager.getPotionCount(type).getValue();
		}
		return owned;
	}

	@Test
	public void helpShowsTheSlidesOneAfterAnother() {
		start();
		tap("HELP", () -> AppStart.overlay() != null);
		AppStart.tap(activity, "Slides");
		assertTrue(AppStart.overlay() instanceof HelpScreen);
		assertTrue(shows(AppStart.overlay(), "How to fly"));
		AppStart.tap(activity, "Next");
		assertTrue(shows(AppStart.overlay(), "Mum is coming"));
		AppStart.tap(activity, "Prev");
		assertTrue(shows(AppStart.overlay(), "How to fly"));
		AppStart.tap(activity, "Close");
		assertEquals(null, AppStart.overlay());
		assertTrue(screen() instanceof MainScreen);
	}
}
