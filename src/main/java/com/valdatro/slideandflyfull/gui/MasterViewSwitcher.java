/*
 * Central screen controller that ties the menu views, the OpenGL game and the ad and offer-wall
 * systems to one activity. The constructor only creates the loader tasks and the Tapjoy handler
 * and registers itself with the activity. initViews must run next, once the layout exists: it
 * configures ads, builds a ManagedView around each controller, starts the GL threads and puts the
 * game into its menu mode. After that, lifecycle calls, key presses and game events arriving
 * through onUiEvent decide which view is shown and whether the game is paused or resumed.
 * activityResultPending is shared by the offer wall, featured-app and interstitial paths, and
 * holds back the clock-mismatch warning while one of them covers the screen.
 */
package com.valdatro.slideandflyfull.gui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.SystemClock;
import android.widget.ViewAnimator;

import com.valdatro.slideandflyfull.R;
import com.valdatro.slideandflyfull.SlideAndFlyActivity;
import com.valdatro.slideandflyfull.SlideAndFlyActivity$Dialogs;
import com.valdatro.slideandflyfull.potions.PotionShopActivity;
import com.valdatro.slideandflyfull.sounds.MusicPlayer;

import common.LicenseHelper;
import common.AchievementManager;
import common.GameResult;
import common.HelpSlideEvent;
import common.GameOverController;
import common.EmptyViewController;
import common.LoadingController;
import common.IngameMenuController;
import common.LevelUpController;
import common.MainMenuController;
import common.AdViewListener;
import common.GameLoaderTask;
import common.PreloadTask;
import common.TimeSyncListener;
import common.ManagedView;
import common.OfferWall;
import common.SdkVersion;
import common.AdManager;
import common.AdContainer;
import common.InterstitialController;
import common.Interstitial;
import common.TapjoyHandler;
import common.TapjoyConnectListener;
import common.TapjoyFeaturedAppListener;
import common.TapjoyPointsListener;
import common.GlGame;
import common.GlTask;
import common.UiEventData;
import common.GameConfig;
import common.TimeWarningDialog;
import common.SplashState;
import common.EventTracker;
import common.GameRegistry;
import common.RemoteConfig;
import common.BuildFlags;
import common.GameStartInfo;
import common.KidsModeCheck;
import common.NtpRequestTask;
import common.TimeChecker;
import common.NtpResultListener;
import common.ErrorReporter;
import common.DebugHooks;
import common.ActivityLauncher;
import common.MathUtil;
import common.PrefNumber;
import common.DataPoint;
import common.UiEventListener;

import dk.lantevik.ads.LargeAdViewHandler;
import dk.lantevik.ads.TapjoyFeaturedAppActivity;
import dk.lantevik.gui.GamePreferenceActivity;
import dk.lantevik.gui.help.HelpActivity;
import dk.lantevik.highscore.HighscoreActivity;
import dk.lantevik.opengl.GameAndSurfaceThreadManager;
import dk.lantevik.resources.SettingsHolder;

import java.util.Iterator;
import java.util.List;

public final class MasterViewSwitcher extends GameConfig implements UiEventListener {
    public final SlideAndFlyActivity activity;
    private ViewAnimator innerSwitcher;
    private ViewAnimator outerSwitcher;
    /**
     * Replaced by a fresh task on every game start; finishLoading stops it and throws if it is
     * null.
     */
    private GameLoaderTask asyncLoader;
    private PreloadTask preloadTask;
    private final GlGame glGame;
    /**
     * Start info of the latest game; the in-game menu is shown with it.
     */
    private GameStartInfo gameState = GameStartInfo.createDefault();
    private final TapjoyHandler tapjoyHandler;
    /**
     * Created only in initViews, so onStop checks it for null before destroying it.
     */
    private LicenseHelper adHelper;
    private AdManager adManager;
    /**
     * Null whenever ads are disabled; each method that uses it checks for null first.
     */
    private InterstitialController interstitialController;
    private ManagedView mainMenuView;
    private ManagedView loadingView;
    private ManagedView gameOverView;
    private ManagedView levelUpView;
    private ManagedView achievementsView;
    private ManagedView ingameMenuView;
    private ManagedView inGameAdsView;
    private ManagedView hiddenView;

    /**
     * Set by SHOW_IN_GAME_ADS so that hideInGameAds is called only when ads are up; every game or
     * menu start clears it.
     */
    private boolean inGameAdsShown;
    /**
     * Assigned only through the static setCurrentView; onPause, onKeyDown, isCurrentViewReady and
     * refreshCurrentView expect it to be set already.
     */
    private ManagedView currentView;
    /**
     * Counts games ended while a paid build is unlicensed; at 3 or more, checkLicenseAndStart
     * marks the license invalid and turns ads on.
     */
    private int gamesPlayedThisSession;
    private boolean mainMenuShown = false;
    /**
     * True while an offer wall, featured app or interstitial is expected to cover the screen;
     * showPendingMessage waits for it to clear before showing the time warning.
     */
    private boolean activityResultPending;

    /**
     * Holds the NTP sync state and the mismatch flag and message; its listener gets this switcher.
     */
    private final TimeChecker timeChecker = new TimeChecker(new TimeSyncListener(this));

    /**
     * The static accessors below give other classes access to private fields; setCurrentView also
     * returns the view it stores.
     */
    public static ManagedView getLoadingView(MasterViewSwitcher switcher) {
        return switcher.loadingView;
    }

    public static ManagedView setCurrentView(MasterViewSwitcher switcher, ManagedView view) {
        return switcher.currentView = view;
    }

    public static GlGame getGlGame(MasterViewSwitcher switcher) {
        return switcher.glGame;
    }

    public static ManagedView getHiddenView(MasterViewSwitcher switcher) {
        return switcher.hiddenView;
    }

    public static AdManager getAdManager(MasterViewSwitcher switcher) {
        return switcher.adManager;
    }

    public static ViewAnimator getOuterSwitcher(MasterViewSwitcher switcher) {
        return switcher.outerSwitcher;
    }

    public static ViewAnimator getInnerSwitcher(MasterViewSwitcher switcher) {
        return switcher.innerSwitcher;
    }

    public static boolean isMainMenuShown(MasterViewSwitcher switcher) {
        return switcher.mainMenuShown;
    }

    public static void refreshPendingMessage(MasterViewSwitcher switcher) {
        switcher.showPendingMessage();
    }

    /**
     * The Tapjoy handler is also stored in the static TapjoyHandler.instance, so the last switcher
     * built wins. Views are not built here but in initViews.
     */
    public MasterViewSwitcher(Context context, SlideAndFlyActivity activity, 
    		GlGame glGame) {
        this.activity = activity;
        this.glGame = glGame;
        asyncLoader = new GameLoaderTask(this, null);
        preloadTask = new PreloadTask(this, null);
        Context baseContext = activity.getBaseContext();
        this.tapjoyHandler = TapjoyHandler.instance = new TapjoyHandler(baseContext, this);
        activity.setUpGame(this);
    }

    /**
     * Must run after the activity layout is set, because every view is looked up by id, and after
     * the GL surface exists, or it throws. Ads are configured first, on for free builds and off
     * for paid ones.
     */
    public void initViews() {
        configureAds(!BuildFlags.paidVersion);
        adHelper = new LicenseHelper(this.activity, this);
        outerSwitcher = (ViewAnimator) activity.findViewById(R.id.mainOuterSwitcherAdless);
        innerSwitcher = (ViewAnimator) activity.findViewById(R.id.mainInnerSwitcherWithAds);

        // Each ManagedView pairs a controller with its layout view and a number from 0 to 5; only
        // the main menu passes 0 as its color value.
        gameOverView = new ManagedView(this,
                MasterViewSwitcher$ViewType.Ads, 2,
                MasterViewSwitcher$BackgroundType.Color, -1342177280,
                new GameOverController(this, activity.findViewById(R.id.view_gameover)));

        achievementsView = new ManagedView(this,
                MasterViewSwitcher$ViewType.Ads, 4,
                MasterViewSwitcher$BackgroundType.Color, -1342177280,
                new AchievementsMenuController(this, activity.findViewById(R.id.achievementMain)));

        levelUpView = new ManagedView(this,
                MasterViewSwitcher$ViewType.Ads, 5,
                MasterViewSwitcher$BackgroundType.Color, -1342177280,
                new LevelUpController(this, activity.findViewById(R.id.mainLevelUp)));

        ingameMenuView = new ManagedView(this,
                MasterViewSwitcher$ViewType.Ads, 1,
                MasterViewSwitcher$BackgroundType.Color, -1342177280,
                new IngameMenuController(this, activity.findViewById(R.id.menu_ingame)));

        mainMenuView = new ManagedView(this,
                MasterViewSwitcher$ViewType.Ads, 0,
                MasterViewSwitcher$BackgroundType.Color, 0,
                new MainMenuController(this, activity.findViewById(R.id.view_menu_main)));

        loadingView = new ManagedView(this,
                MasterViewSwitcher$ViewType.Ads, 3,
                MasterViewSwitcher$BackgroundType.Color, -1342177280,
                new LoadingController());

        // Shown whenever the game itself should take the screen, as in showHiddenScreen and
        // HIDE_IN_GAME_ADS.
        hiddenView = new ManagedView(this,
                MasterViewSwitcher$ViewType.ViewHidden,
                new EmptyViewController(this));

        inGameAdsView = new ManagedView(this, MasterViewSwitcher$ViewType.Ads, new EmptyViewController(this));
        // The only view flagged as an overlay; SHOW_IN_GAME_ADS shows it.
        inGameAdsView.overlay = true;

        GlGame glGame = this.glGame;
        if (glGame.surfaceView == null) {
            throw new IllegalStateException("GL Surface not created initialisation - createGlGame not called.");
        }
        // The GL threads start only here, after the null check on the surface, and started is set
        // to match.
        glGame.threadManager.startThreads();
        glGame.started = true;
        System.gc();
        // Runs the game in its menu mode (GameStartInfo(false, true)) rather than a real play
        // session.
        this.showMainMenuState();
    }

    /**
     * Called at startup and again when a license check fails or kids mode changes. Any previous
     * adManager is turned off before a new AdContainer replaces the static instance.
     */
    private void configureAds(boolean enabled) {
        GameRegistry.setAdsEnabled(enabled);
        if (adManager != null) {
            adManager.setEnabled(false, false);
        }

        TapjoyHandler tj = this.tapjoyHandler;
        Context baseContext = this.activity.getBaseContext();
        // one-time offer wall setup
        if (!TapjoyHandler.initialized) {
            OfferWall.getInstance();
            OfferWall.connect();
            OfferWall.getInstance();
            OfferWall.setConnectListener(new TapjoyConnectListener(tj));
            OfferWall.refresh();
            OfferWall.setFeaturedAppListener(new TapjoyFeaturedAppListener(tj, baseContext));
            OfferWall.getInstance();
            OfferWall.setPointsListener(new TapjoyPointsListener(tj));
            TapjoyHandler.onInitialized();
        }
        // Set after the block, so the offer wall is connected and its three listeners registered
        // only once while the static flag stays true, though configureAds can run several times.
        TapjoyHandler.initialized = true;

        // A new container is built on each call; only when ads are enabled does the large ad view
        // get an AdViewListener and an interstitial controller get made.
        AdContainer.instance = new AdContainer(this.activity, enabled, true);
        if (enabled) {
            LargeAdViewHandler admobView = AdContainer.instance.getLargeAdViewHandler();
            AdViewListener listener = new AdViewListener(this);
            admobView.admobView.listener = listener;
            this.interstitialController = new InterstitialController(this.activity, this, AdContainer.instance.getLargeAdViewHandler());
        } else {
            this.interstitialController = null;
        }

        this.adManager = AdContainer.instance.adManager;
        // Whether ads are on or off, the new container's adManager is taken over and enabled.
        this.adManager.setEnabled(true, false);
    }

    /**
     * True at once if the large ad view or adManager has an ad. Otherwise true only when some
     * interstitial in the controller is loaded. With no AdContainer, or with no ad and no
     * controller, false.
     */
    public boolean isInterstitialReady() {
        if (AdContainer.isCreated()) {
            AdContainer ads = AdContainer.instance;
            boolean hasAd = (ads.largeAdViewHolder.isPresent() && ((LargeAdViewHandler) ads.largeAdViewHolder.get()).hasAvailableAd()) || ads.adManager.hasAd();
            if (!hasAd && this.interstitialController == null) {
                return false;
            }
            if (!hasAd) {
                boolean hasInt = false;
                Iterator iterator = this.interstitialController.interstitials.iterator();

                while (iterator.hasNext()) {
                    Interstitial interstitial = (Interstitial) iterator.next();
                    if (interstitial.isLoaded()) {
                        hasInt = true;
                        break;
                    }
                }

                return hasInt;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * Wraps the task in a GlTask and posts it through the game's handler together with its thread
     * manager.
     */
    public void runOnGlThread(Runnable task) {
        GlGame glGame = this.glGame;
        (new GlTask(glGame, task)).post(glGame.handler, new GameAndSurfaceThreadManager[]{glGame.threadManager});
    }

    @Override
    public void onPause() {
        // Pauses the current view first, then the game logic, then the GL surface.
        currentView.pause();
        glGame.pause();
        glGame.surfaceView.onPause();
    }

    @Override
    public void onResume() {
        // A game in progress is not resumed but paused behind the in-game menu; only the main
        // menu's background game resumes directly.
        this.syncTimeIfNeeded();
        if (glGame.playing) {
            this.showIngameMenu();
        } else if (currentView == mainMenuView) {
            glGame.resume();
        }

        glGame.surfaceView.onResume();
        this.currentView.resume();
        // This warning ignores activityResultPending, unlike showPendingMessage.
        if (this.timeChecker.timeMismatch) {
            TimeWarningDialog.show(this.activity, this.timeChecker.warningMessage);
        }

    }

    /**
     * Does nothing unless a game is playing; otherwise pauses it, shows the in-game menu and
     * suspends the music that showHiddenScreen later unsuspends.
     */
    public void showIngameMenu() {
        if (glGame.playing) {
            glGame.pause();
            ingameMenuView.show(gameState);
            MusicPlayer.getInstance().suspend();
        }

    }

    /**
     * Raises the stored games-played count that the interstitial rules read. In an unlicensed paid
     * build it also re-runs the license check and counts the game toward the 3-game limit.
     * maybeShowInterstitial(false) then counts this game since the last interstitial.
     */
    public void switchToGameOver(GameResult result) {
        SettingsHolder.getDefaultPrefs().addNumber("prefKeyNumberOfGamesPlayed", PrefNumber.STEP, PrefNumber.DEFAULT);
        if (BuildFlags.paidVersion && !GameRegistry.isLicensed()) {
            adHelper.check();
            ++gamesPlayedThisSession;
        }

        glGame.stopGame();
        gameOverView.show(result);
        this.maybeShowInterstitial(false);
    }

    /**
     * Advances the outer switcher, then removes its child at index 0 and shows the main menu. On
     * SDK level 10 or lower with no first child, it reports an error and returns false without
     * showing the menu. finishedAnimating is read before the switch, and only if it was false and
     * the activity is not busy is a start interstitial tried.
     */
    public boolean switchFromLoadingToMainMenu() {
        boolean finishedAnimating = SplashState.instance.isFinishedAnimating();
        outerSwitcher.showNext();
        boolean switched;
        if (SdkVersion.level <= 10 && (outerSwitcher.getChildCount() <= 0 || outerSwitcher.getChildAt(0) == null)) {
            ErrorReporter.report(new IllegalStateException("Stopped switchFromLoadingToMainMenu, due to zero views in adholder"));
            switched = false;
        } else {
            outerSwitcher.removeViewAt(0);
            mainMenuView.show(null);
            mainMenuShown = true;
            if (!activity.isBusy() && !finishedAnimating) {
                maybeShowInterstitial(true);
            }

            showPendingMessage();
            switched = true;
        }

        return switched;
    }

    /**
     * Shows the main menu, starts the music if it is silent and stops the loader. If the game's
     * start info says a game is in progress it resumes it; otherwise it enters the menu mode.
     */
    public void finishLoading() {
        mainMenuView.show(null);
        if (!MusicPlayer.getInstance().isBackgroundPlaying()) {
            MusicPlayer.getInstance().playBackground();
        }

        if (asyncLoader == null) {
            throw new IllegalStateException("no async");
        }

        asyncLoader.stop();
        final GameStartInfo gsi = glGame.startInfo;
        if (gsi != null && gsi.inProgress) {
            glGame.resume();
        } else {
            showMainMenuState();
        }

    }

    public void openHelp() {
        Activity host = activity;
        Class helpClass = HelpActivity.class;

        // A failed launch is reported rather than rethrown.
        try {
            host.startActivity(new Intent(host, helpClass));
        } catch (Exception e) {
            ErrorReporter.report(new RuntimeException("Error occured going to Activity: " + helpClass.getName(), e));
        }

    }

    /**
     * Stops the game, then goes through finishLoading to reach the main menu.
     */
    public void restartGame() {
        glGame.stopGame();
        finishLoading();
    }

    /**
     * Before a game, shows the achievements screen in its StartOfGameSpam state when
     * AchievementManager asks for it; otherwise starts straight away.
     */
    public void showStartOfGameSpam() {
        if (AchievementManager.shouldShowStartOfGameSpam()) {
            achievementsView.show(AchievementsMenuController$State.StartOfGameSpam);
        } else {
            checkLicenseAndStart();
        }

    }

    /**
     * Example: a paid, unlicensed build with gamesPlayedThisSession = 3 marks the license invalid,
     * shows the dialog and turns ads on, yet still starts a default game.
     */
    public void checkLicenseAndStart() {
        if (BuildFlags.paidVersion && !GameRegistry.isLicensed() && this.gamesPlayedThisSession >= 3) {
            GameRegistry.setLicenseState(false, false);
            activity.showDialog(SlideAndFlyActivity$Dialogs.LICENSE_INVALID_DIALOG);
            this.configureAds(true);
        }

        this.startGameState(GameStartInfo.createDefault());
    }

    public void startNewGame() {
        startGameState(new GameStartInfo(true, false));
    }

    /**
     * Clears the in-game ad flag, records the state and starts the game, then stops the old loader
     * and starts a new one on the activity.
     */
    private void startGameState(GameStartInfo state) {
        inGameAdsShown = false;
        this.gameState = state;
        glGame.startGame(this.gameState);
        asyncLoader.stop();
        asyncLoader = new GameLoaderTask(this, null);
        asyncLoader.start(activity, new Void[0]);
        if (BuildFlags.debug) {
            DebugHooks.onGameStateChanged();
        }

    }

    /**
     * Menu mode uses no loader task, unlike startGameState.
     */
    private void showMainMenuState() {
        inGameAdsShown = false;
        glGame.startGame(new GameStartInfo(false, true));
        if (BuildFlags.debug) {
            DebugHooks.onGameStateChanged();
        }

    }

    /**
     * Goes through checkLicenseAndStart, so it applies the license check and then starts a default
     * game state.
     */
    public void returnToMainMenu() {
        this.checkLicenseAndStart();
    }

    /**
     * Hands the screen back to the game: shows the empty view, resumes the game and unsuspends the
     * music.
     */
    public void showHiddenScreen() {
        hiddenView.show(null);
        glGame.resume();
        MusicPlayer.getInstance().unsuspend();
    }

    public boolean isCurrentViewReady() {
        return currentView.controller.isReady();
    }

    public void openSettings() {
        ActivityLauncher.launch(activity, GamePreferenceActivity.class, 0, true);
    }

    /**
     * Clears activityResultPending, then works by number: at 0 with ads on, ads are rebuilt if
     * kids mode changed; at 3 a featured app may be shown and the pending flag set to match; at 1
     * to 4 the current view resumes. The time warning is checked last, so it sees the updated
     * flag.
     */
    public void onViewSwitched(int newView) {
        activityResultPending = false;
        if (newView == 0 && GameRegistry.isAdsEnabled()) {
            if (adManager.isKidsMode() != KidsModeCheck.isEnabled()) {
                configureAds(GameRegistry.isAdsEnabled());
            }
        }

        if (newView == 3) {
            TapjoyHandler tj = tapjoyHandler;
            boolean featuredAppShown = false;
            if (tj.switcher.shouldShowInterstitial()) {
                boolean adFree = GameRegistry.isAdFree();
                // Needs a featured app, no ad-free state, fewer than 5 shows for this app id and
                // more than tjHours hours since the last one; with tjHours = 2 that gap must pass
                // 7,200,000 ms.
                if (tj.hasFeaturedApp()
                        && !adFree
                        && SettingsHolder.getNonBackupPrefs().getInt("PrefTjSpam:" + tj.featuredAppId) < 5
                        && System.currentTimeMillis() - tj.lastShownTime > RemoteConfig.instance.getInt("tjHours", 0) * 3600000L) {
                    tj.showFeaturedApp(true);
                    featuredAppShown = true;
                }
            }
            activityResultPending = featuredAppShown;
        }

        if (newView == 1 || newView == 2 || newView == 3 || newView == 4) {
            currentView.resume();
        }

        showPendingMessage();
    }

    @Override
    public void onUiEvent(Enum code, UiEventData arg) {
        // The code must be a MasterViewSwitcher$UiEventCode, or the cast throws.
        MasterViewSwitcher$UiEventCode ui_code = (MasterViewSwitcher$UiEventCode) code;
        switch (ui_code) {
            // Level-up stops the game and shows levelUpView directly, so unlike GAME_OVER it skips
            // the games-played count, the license check and the interstitial in switchToGameOver.
            case GAMEOVER_AND_LEVEL_UP:
                if (inGameAdsShown) {
                    adManager.hideInGameAds();
                    inGameAdsShown = false;
                }
                GameResult result = (GameResult) arg;
                glGame.stopGame();
                levelUpView.show(result);
                break;
            case GAME_OVER:
                if (inGameAdsShown) {
                    adManager.hideInGameAds();
                    inGameAdsShown = false;
                }
                GameResult result1 = (GameResult) arg;
                this.switchToGameOver(result1);
                break;
            case TUTORIAL_OVER:
                activity.showDialog(SlideAndFlyActivity$Dialogs.TUTORIAL_ENDED_DIALOG);
                break;
            case TUTORIAL_START:
                activity.showDialog(SlideAndFlyActivity$Dialogs.WELCOME_TO_THE_TUTORIAL_DIALOG);
                break;
            case SHOW_IN_GAME_ADS:
                inGameAdsView.show(null);
                inGameAdsShown = true;
                adManager.showInGameAds();
                break;
            case HIDE_IN_GAME_ADS:
                // Always clears the flag and shows the hidden view; hideInGameAds runs only if ads
                // were showing.
                if (inGameAdsShown) {
                    adManager.hideInGameAds();
                }
                inGameAdsShown = false;
                hiddenView.show(null);
                break;
            case SHOW_HELP_SLIDE:
                HelpSlideEvent data = (HelpSlideEvent) arg;
                // The game is paused before the help slides take over.
                glGame.pause();
                activity.showHelpSlides(data.slide);
                break;
            default:
                break;
        }

    }

    /**
     * Logs a view event tagged with the next level, pauses game and view, then launches the
     * highscore screen with request code 1.
     */
    public void openHighscores() {
        (new EventTracker()).track("DFHSVIEW" + EventTracker.levelTag(AchievementManager.getNextLevel()), 20);
        glGame.pause();
        currentView.pause();
        ActivityLauncher.launch(activity, HighscoreActivity.class, 1, false);
    }

    public void openAchievements() {
        glGame.pause();
        achievementsView.show(AchievementsMenuController$State.AchievementsMenu);
    }

    public void showHelpDialog() {
        activity.showDialog(SlideAndFlyActivity$Dialogs.CHOOSE_HELP_DIALOG);
    }

    public boolean onKeyDown(int keyCode) {
        boolean result;
        // Key code 85 toggles play: while playing it opens the in-game menu, while paused it
        // returns to the game. Any other key, or 85 when neither holds, goes to the current
        // controller.
        if (keyCode == 85 && glGame.playing) {
            showIngameMenu();
            result = true;
        } else if (keyCode == 85 && glGame.isPaused()) {
            showHiddenScreen();
            result = true;
        } else {
            result = this.currentView.controller.onKeyDown(keyCode);
        }

        return result;
    }

    public void openPotionShop() {
        glGame.pause();
        currentView.pause();
        ActivityLauncher.launch(activity, PotionShopActivity.class, 3, false);
    }

    /**
     * Sets activityResultPending so the time warning waits, pauses the game and the current view,
     * which may be null here, and starts the featured-app activity for a result with the offer
     * details. showAdOnClose travels as continueToOfferWall, and NO_HISTORY keeps the activity off
     * the back stack.
     */
    public void openOfferWall(boolean showAdOnClose, Bitmap iconBannerBitmap, int reward, String description, String appTitle, String clickUrl) {
        SlideAndFlyActivity activity = this.activity;
        if (activity == null) {
            ErrorReporter.report(new IllegalStateException("Null activity"));
        } else {
            activityResultPending = true;
            glGame.pause();
            if (currentView != null) {
                currentView.pause();
            }

            activity.startActivityForResult(new Intent(activity, TapjoyFeaturedAppActivity.class)
                    .putExtra("continueToOfferWall", showAdOnClose)
                    .putExtra("actionUrl", clickUrl)
                    .putExtra("amount", reward)
                    .putExtra("appTitle", appTitle)
                    .putExtra("iconBitmap", iconBannerBitmap)
                    .putExtra("description", description)
                    .addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY), 4);
        }

    }

    /**
     * Shows the current view again with the argument it was last shown with.
     */
    public void refreshCurrentView() {
        ManagedView view = currentView;
        view.show(view.lastArgument);
    }

    /**
     * Interstitials only when no game is playing, the main menu has been shown once and the
     * activity is not busy.
     */
    private boolean shouldShowInterstitial() {
        return !glGame.playing && mainMenuShown && !activity.isBusy();
    }

    /**
     * Tried only until an interstitial has gone up, because a successful show sets the
     * controller's shown flag.
     */
    public void tryShowStartInterstitial() {
        if (this.interstitialController != null && this.shouldShowInterstitial() && !this.interstitialController.shown) {
            this.maybeShowInterstitial(true);
        }

    }

    /**
     * Starts an NTP request only when syncInterval has passed since lastSyncTime on the uptime
     * clock and no request is running. uptimeMillis stops during deep sleep.
     */
    public void syncTimeIfNeeded() {
        TimeChecker checker = this.timeChecker;
        long now = SystemClock.uptimeMillis();
        if (now - checker.lastSyncTime > checker.syncInterval) {
            if (checker.ntpTask == null || checker.ntpTask.getStatus() != AsyncTask.Status.RUNNING) {
                checker.ntpTask = new NtpRequestTask("pool.ntp.org", 60000, new NtpResultListener(checker));
                checker.ntpTask.execute(new Void[0]);
            }
        }
    }

    @Override
    public void onStop() {
        if (adHelper != null) {
            adHelper.destroy();
        }
    }

    /**
     * Shared by view switches and the main-menu switch; the warning is held back while another
     * screen is pending.
     */
    private void showPendingMessage() {
        if (!activityResultPending && timeChecker.timeMismatch) {
            TimeWarningDialog.show(activity, timeChecker.warningMessage);
        }
    }

    /**
     * start is true for the start-of-session interstitial and false after a game over, where
     * gamesSinceShown is raised first. Start rule: showIntOnStart above 0 and games played at
     * least showIntOnStartCnt, so a count of 0 fails the default of 1. Game-over rule: more than
     * 10 games played, showIntOnGo above 0, and gamesSinceShown at least the interval from
     * MathUtil.interpolate over points (10, intIntvStart) and (30, intIntv).
     */
    private void maybeShowInterstitial(boolean start) {
        if (this.interstitialController != null && GameRegistry.isAdsEnabled()) {
            InterstitialController ic = interstitialController;
            boolean interstitialShown = false;

            if (!start) {
                ic.gamesSinceShown++;
            }

            if (GameRegistry.isAdsEnabled() &&
                    (start &&
                    (RemoteConfig.instance.getInt("showIntOnStart", 1) > 0)
                    && SettingsHolder.getDefaultPrefs().getNumber("prefKeyNumberOfGamesPlayed", PrefNumber.DEFAULT).intValue()
                    >= RemoteConfig.instance.getInt("showIntOnStartCnt", 1) ||
                    !start &&
                            ic.gamesSinceShown >=
                            MathUtil.interpolate(SettingsHolder.getDefaultPrefs().getNumber("prefKeyNumberOfGamesPlayed", PrefNumber.DEFAULT).intValue(),
                            new DataPoint(10.0F, RemoteConfig.instance.getInt("intIntvStart", 6)),
                            new DataPoint(30.0F, RemoteConfig.instance.getInt("intIntv", 2)))
                            &&
                    SettingsHolder.getDefaultPrefs().getNumber("prefKeyNumberOfGamesPlayed", PrefNumber.DEFAULT).intValue() > 10
                            && (RemoteConfig.instance.getInt("showIntOnGo", 1) > 0))) {
                if (GameRegistry.isAdsEnabled()) {
                    // show only the first interstitial that is ready
                    for (final Interstitial interstitial : (List<Interstitial>) ic.interstitials) {
                        if (interstitial.isReadyToShow()) {
                            interstitial.show();
                            interstitialShown = true;
                            break;
                        }
                    }
                    // Every interstitial is then prepared, the one just shown included.
                    for (final Interstitial interstitial : (List<Interstitial>) ic.interstitials) {
                        interstitial.prepare();
                    }
                }

                // Only a real show marks the controller shown and resets the counter; otherwise
                // gamesSinceShown keeps growing toward the interval.
                if (interstitialShown) {
                    ic.shown = true;
                }

                if (interstitialShown) {
                    ic.gamesSinceShown = 0;
                }
            }

            // The pending flag follows whether an interstitial went up, so it is cleared when none
            // did.
            this.activityResultPending = interstitialShown;
        }

    }

    /**
     * Calls glGame.resume() while a game is playing; otherwise does nothing.
     */
    public void pauseGameLoop() {
        if (glGame.playing) {
            glGame.resume();
        }
    }

}
