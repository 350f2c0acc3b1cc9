/*
 * Bridges the GL game screens and the Android activity: handle switches on each UiEventCode and
 * calls ads, billing, Play Games, multiplayer or activity navigation. Results return through
 * handleActivityResult, which routes by request code, and through the sign-in and billing
 * callbacks. Changes to the screens are posted as lambdas to ScreenManager through
 * gameOwner.runOnGameThread. prepareGame has to run before billing events or activity results
 * arrive, because it creates the billing wrapper.
 */
package game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.google.android.gms.games.Games;
import com.valdatro.slideandflyfull.R;

import dk.lantevik.ads.GlobalAdHolder;
import dk.lantevik.ads.GlobalAdHolder$AdConfig;
import dk.lantevik.ads.GlobalAdHolder$AdConfig$RewardsEnabled;
import dk.lantevik.gui.GamePreferenceActivity;
import dk.lantevik.highscore.HighscoreActivity;
import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.slideandfly.SlideAndFlyActivity;
import dk.lantevik.slideandfly.glgui.UiEventCode;

/**
 * Receives the UiEventCodes the GL screens post and runs each on the UI thread through the class
 * that does the work. GL-side follow-ups go back through the GameOwner.
 */
public class GameHost extends EventHandler implements SignInListener, BillingCallback {
    /**
     * RC_ACHIEVEMENTS, RC_LEADERBOARD and RC_PURCHASE have no branch of their own in
     * handleActivityResult; after billing sees them, they reach
     * invitationListener.handleActivityResult.
     */
    private static final int RC_ACHIEVEMENTS = 17;
    private static final int RC_LEADERBOARD = 18;
    private static final int RC_HIGHSCORE = 19;
    private static final int RC_PURCHASE = 20;
    /** WheelItemCodec opens the send-request screen under this code. */
    private static final int RC_SEND_REQUEST = 15;
    /** The app's billing public key (base64); a placeholder here, so no signed purchase verifies. */
    static String billingKey = "YOUR_BILLING_PUBLIC_KEY";
    /** MainScreen opens the request inbox under this code. */
    private static final int RC_REQUEST_INBOX = 16;

    public final SlideAndFlyActivity activity;
    public final MultiplayerController invitationListener;
    /**
     * True between startTask and stopTask: onPause and notifyAdOpened clear it, while onResume and
     * notifyAdClosed set it again.
     */
    public volatile boolean active;
    private final Context context;
    private final GameOwner gameOwner;
    private final GamesController gamesController;
    /**
     * Null until prepareGame assigns it, yet both the BILLING_PURCHASE case and
     * handleActivityResult dereference it.
     */
    private GoogleBillingWrapper billing;

    public GameHost(Context context, SlideAndFlyActivity activity, GameOwner gameOwner) {
        this.context = context;
        this.activity = activity;
        this.gameOwner = gameOwner;
        // The same controller is stored in GameGlobals.lastLayout, where IslandChanger reads the
        // room's creation timestamp and participant hash to seed shared islands.
        invitationListener = GameGlobals.lastLayout = new MultiplayerController(this, gameOwner);
        gamesController = new GamesController(activity, this);
    }

    public void prepareGame() {
        // The dia ad's container is a bare FrameLayout with no own-ad view, so its factory adds AdMob alone.
        GlobalAdHolder$AdConfig config = new GlobalAdHolder$AdConfig("Std", new LargeAdProviderImpl(activity, false),
                new LargeAdProviderImpl(activity, true), true, GlobalAdHolder$AdConfig$RewardsEnabled.ALWAYS);
        config.setSize(4);
        GlobalAdHolder.start(activity, !ResourceUtil.fullVersion, true, R.id.adstub, config, new GameInterstitialProvider(this));
        billing = new GoogleBillingWrapper(activity, billingKey, this);
        TapjoyOffers.create(context, this, null).startPointsTracking(activity);
        new NtpTimeSync(activity, new ResumeListener(this));
    }

    public void startGameLoop() {
        gameOwner.startGame();
    }

    /**
     * The start interstitial is tried only when no message of the day was just shown.
     */
    public void setShowMainMenu(boolean messageShown) {
        InterstitialController interstitial = GlobalAdHolder.getInstance().getAdHandler();
        if (!messageShown) {
            interstitial.show(true);
        }
        // onStart runs whether or not show was tried.
        interstitial.onStart();
        gameOwner.runOnGameThread(() -> ScreenManager.getInstance().showOverScan());
        // Hiding the loading view is queued for the UI once the game thread is ready, after the
        // overscan task has been posted.
        gameOwner.runOnUiWhenGameThreadReady(new HideLoadingRunnable(this));
    }

    @Override
    public void handle(Enum<?> event, Payload data) {
        // Each case casts data to the payload type its event carries, so a mismatched Payload
        // throws ClassCastException; codes with no case do nothing.
        switch ((UiEventCode) event) {
            case MENU_ADS:
                SettingsValues ads = (SettingsValues) data;
                if (ads.enabled) {
                    GlobalAdHolder.getInstance().getBannerAd().showAtIndex(ads.label, ads.count);
                } else {
                    GlobalAdHolder.getInstance().getBannerAd().stop();
                }
                break;
            case SHOW_SETTINGS:
                activity.startActivity(new Intent(activity, GamePreferenceActivity.class));
                break;
            case SHOW_HIGHSCORE:
                activity.startActivityForResult(new Intent(activity, HighscoreActivity.class).putExtras(((BundleArgs) data).extras), RC_HIGHSCORE);
                break;
            case SHOW_INTERSTITIAL:
                // When show(false) returns false, no ad appears, so notifyAdClosed restarts the
                // game and shows the pending screen just as a closed ad would.
                if (!GlobalAdHolder.getInstance().getAdHandler().show(false)) {
                    notifyAdClosed();
                }
                break;
            case SHOW_REWARDED_VIDEO:
                GlobalAdHolder.getInstance().getRewards().show();
                break;
            case LOAD_REWARDED_VIDEO:
                GlobalAdHolder.getInstance().getRewards().loadAd();
                break;
            case GOTO_MARKET_FULL:
                ActivityNavigator.runOpenUrl(activity, activity.getString(AdStrings.market_url_ownad));
                break;
            case GOTO_MARKET_CURRENT:
                ActivityNavigator.openMarketApp(activity);
                break;
            case GOOGLE_BEGIN_SIGNIN:
                activity.beginUserInitiatedSignIn();
                break;
            case GOOGLE_ACHIEVEMENTS:
                gamesController.showAchievements(RC_ACHIEVEMENTS);
                break;
            case GOOGLE_HIGHSCORES:
                // Both leaderboards are opened under the same RC_LEADERBOARD code.
                gamesController.showLeaderboard(ResourceUtil.getString(R.string.leaderboard_win_streak), RC_LEADERBOARD);
                break;
            case GOOGLE_HIGHSCORES_NOT_WINSTREAK:
                gamesController.showLeaderboard(ResourceUtil.getString(R.string.leaderboard_high_score), RC_LEADERBOARD);
                break;
            case GOOGLE_SIGN_OUT:
                activity.signOut();
                break;
            case MULTIPLAYER_SHOW_INVITATIONS:
                invitationListener.showInvitationInbox();
                break;
            case MULTIPLAYER_INVITE:
                invitationListener.showSelectOpponents();
                break;
            case MULTIPLAYER_QUICK_GAME:
                invitationListener.startAutoMatch(((ValueHolder) data).value);
                break;
            case BILLING_PURCHASE:
                // The item comes from the bundle's "SKU" string, and the outcome returns as
                // RC_PURCHASE through handleActivityResult.
                billing.purchaseItem(((BundleArgs) data).extras.getString("SKU"), RC_PURCHASE);
                break;
            case BILLING_SHOW_ORDER_HISTORY:
                OrderHistoryDialog.showOrderHistory(activity);
                break;
            case SHOW_TAPJOY_OFFERS:
                new TapjoyEarnTask().run();
                break;
            case MULTIPLAYER_SUBMIT_SCORE:
                // The score is the stored win streak, read here; data is not used.
                gamesController.submitScore(WinStreakPrefs.getWinStreak().getValue(), ResourceUtil.getString(R.string.leaderboard_win_streak));
                break;
            case SINGLEPLAYER_SUBMIT_SCORE:
                gamesController.submitScore(((IntPayload) data).value, ResourceUtil.getString(R.string.leaderboard_high_score));
                break;
        }
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Billing sees every result first, whatever its code, and the branches below still run
        // afterwards.
        billing.handleActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_HIGHSCORE) {
            // Coming back from the highscore activity pops the top GL screen.
            gameOwner.runOnGameThread(() -> ScreenManager.getInstance().popScreen());
        } else if (requestCode == RC_SEND_REQUEST) {
            // A sent gift or wish closes the wheel; a cancelled send lets the player send again.
            boolean sent = resultCode == Activity.RESULT_OK;
            gameOwner.runOnGameThread(() -> {
                if (sent) {
                    ScreenManager.getInstance().collectWheel();
                } else {
                    ScreenManager.getInstance().enableSpin();
                }
            });
        } else if (requestCode == RC_REQUEST_INBOX) {
            if (resultCode == Activity.RESULT_OK) {
                // A cancelled inbox does nothing; an OK result is parsed into game requests for
                // the state loader.
                activity.stateLoader.showRequests(Games.Requests.getGameRequestsFromInboxResponse(data));
            }
        } else if (requestCode == AdmobSquareAd.RC_LARGE_AD) {
            notifyAdClosed();
        } else if (!invitationListener.handleActivityResult(requestCode, resultCode, data)) {
            onMultiplayerCancelled();
        }
    }

    /**
     * Back goes to the top GL screen unless the main menu shows with no overlay; then the
     * activity may finish.
     */
    public boolean isBackConsumed() {
        // When a screen consumes back, a requestUpdate is posted and true keeps the caller from
        // handling the key itself.
        boolean consumed = ScreenManager.getInstance().consumesInput;
        if (consumed) {
            gameOwner.runOnGameThread(() -> ScreenManager.getInstance().requestUpdate());
        }
        return consumed;
    }

    public boolean handleKey(int keyCode) {
        // Menu opens the pause screen only while a game is in progress; otherwise false leaves the
        // key to default handling.
        if (keyCode == KeyEvent.KEYCODE_MENU && ScreenManager.getInstance().isGameInProgress()) {
            gameOwner.runOnGameThread(() -> ScreenManager.getInstance().showPauseScreen());
            return true;
        }
        return false;
    }

    /** The GL view pauses and resumes with its activity, so no frame runs while the activity is away. */
    public void onPause() {
        // The order mirrors onResume: the task is stopped before the surface pauses and started
        // after it resumes.
        stopTask();
        gameOwner.getGlSurface().onPause();
    }

    public void onResume() {
        gameOwner.getGlSurface().onResume();
        startTask();
    }

    public void startTask() {
        active = true;
        gameOwner.runOnGameThread(() -> ScreenManager.getInstance().onActivityResumed());
    }

    public void stopTask() {
        active = false;
        gameOwner.runOnGameThread(() -> ScreenManager.getInstance().onActivityPaused());
    }

    public void notifyAdOpened() {
        stopTask();
    }

    public void notifyAdClosed() {
        startTask();
        // SHOW_INTERSTITIAL also reaches this method directly when no ad could be shown.
        gameOwner.runOnGameThread(() -> ScreenManager.getInstance().showPendingScreen());
    }

    public void refreshTimedState() {
        gameOwner.runOnGameThread(() -> ScreenManager.getInstance().notifyScreen());
    }

    public ScreenManager getCurrentGame() {
        return ScreenManager.getInstance();
    }

    public void returnToMenu() {
        gameOwner.runOnGameThread(new MainMenuTask());
    }

    public void onMultiplayerCancelled() {
        gameOwner.runOnGameThread(() -> ScreenManager.getInstance().showMultiplayerMenu());
    }

    /**
     * Called on the UI thread when a room is ready; the round is loaded on the GL thread.
     */
    public void startGame(boolean quickGame, String roomId) {
        // The streak is read before posting, so the lambda carries the value from when the room
        // became ready.
        int winStreak = WinStreakPrefs.getWinStreak().getValue();
        gameOwner.runOnGameThread(() -> ScreenManager.getInstance().loadGame(quickGame, roomId, winStreak));
    }

    @Override
    public void onSignInChanged(boolean signedIn) {
        // Only the static flag changes; no screen is notified here.
        GLRegistry.signedIn = signedIn;
    }

    @Override
    public void onPurchaseInfo(PurchaseInfo purchaseInfo) {
        // purchaseInfo itself is not read; the current screen is simply told to refresh.
        gameOwner.runOnGameThread(() -> ScreenManager.getInstance().notifyScreen());
    }

    @Override
    public void onError(String message) {
        // Billing errors are shown to the player in an info dialog on this activity.
        InfoDialog.showInfoDialog(message, activity);
    }
}
