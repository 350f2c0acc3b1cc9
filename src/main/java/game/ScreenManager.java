/*
 * Central controller, reached through one static instance, that picks the active GUI screen,
 * overlay and game loop, and routes input, per-frame updates and activity lifecycle events between
 * them. Touch and key input go to the overlay first, then the current screen, and reach the game
 * only when neither is set. Starting a game only queues a pending GameLoop behind a loading
 * screen; the next update() swaps it in through switchState(), resets GameGlobals and clears both
 * screens. updateRenderState() recomputes freezing and render mode after every screen or state
 * change, and many actions are forwarded to the activity as UiEventCode events. Nearly every
 * method asserts the surface thread; onTouchEvent asserts the UI thread instead.
 */
package game;

import android.app.ActivityManager;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;

import dk.lantevik.opengl.ContextParameters;
import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.opengl.GLSurfaceView;
import dk.lantevik.slideandfly.SlideAndFlyActivity;
import dk.lantevik.slideandfly.glgui.AchievementsScreen;
import dk.lantevik.slideandfly.glgui.GLGUIDialogCreator;
import dk.lantevik.slideandfly.glgui.LoadingScreen;
import dk.lantevik.slideandfly.glgui.MainScreen;
import dk.lantevik.slideandfly.glgui.MultiplayerMenuScreen;
import dk.lantevik.slideandfly.glgui.OverScanScreen;
import dk.lantevik.slideandfly.glgui.UiEventCode;
import dk.lantevik.slideandfly.glgui.help.HelpSlideType;
import dk.lantevik.slideandfly.glgui.wheeloffortune.WheelOfFortuneScreen;
import dk.lantevik.slideandfly.glguiframework.Direction;
import dk.lantevik.slideandfly.glguiframework.GLGUIScreen;

import java.util.ArrayList;

public class ScreenManager {
    /**
     * Main GUI screen beneath any overlay; null hands input to the game scene and switches to
     * continuous rendering.
     */
    private volatile GLGUIScreen currentScreen;
    /**
     * Screen drawn above currentScreen; while set, it receives all touch and key input and is
     * updated before currentScreen each frame.
     */
    private volatile GLGUIScreen overlay;
    /**
     * Screen parked by stashScreen() for popScreen(); only one can be held, since stashing twice
     * or restoring with none throws.
     */
    private GLGUIScreen savedScreen;

    private final GLSurfaceView surfaceView;
    private final MultiplayerController gameHost;
    private final BatchRenderer inputHandler;
    /**
     * Advanced by update() on each frame in which no state switch is pending.
     */
    public PointBatch animator;

    /**
     * Game loop queued by loadGame, startNewGame or startLoadingGame; the next update() installs
     * it and sets this back to null.
     */
    private GameLoop pendingState;
    /**
     * Active game loop; it starts as EmptyGame.INSTANCE rather than null and is replaced by
     * resetGame, resetState or switchState.
     */
    private GameLoop state = EmptyGame.INSTANCE;
    /**
     * Both flags are derived in updateRenderState(), whose comparison with their previous values
     * decides whether render mode and freeze callbacks fire.
     */
    private boolean continuousRender;
    private boolean screenFrozen;
    /**
     * Copy of screenFrozen written at the end of each updateRenderState() call.
     */
    private volatile boolean rendering;
    /**
     * Set only through setGameInProgress(), which also reports it to CrashReporter.
     */
    private volatile boolean gameInProgress;
    /**
     * True when the last state installed by switchState() has multiplayer settings.
     */
    private volatile boolean gameStarted;
    /**
     * False only while MainScreen is the current screen with no overlay on top.
     */
    public volatile boolean consumesInput;
    /**
     * Reused buffer handed to MemoryUtils.availableMemory() on every state switch.
     */
    private final ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();

    private int counter = 0;
    /**
     * Makes the next update() call inputHandler.reset2() instead of flush().
     */
    private boolean needsRefresh;
    /**
     * Set by requestUpdate(); the next update() clears it and runs handlePendingRefresh() once.
     */
    private boolean pendingRefresh;
    /**
     * Stamped with uptime when a started multiplayer game resumes; onActivityPaused() compares it
     * with IslandConstants.spawnDelayMs.
     */
    private long lastTickTime;
    /**
     * Game-over screen built by showEndOfGame() and installed by showPendingScreen().
     */
    private GLGUIScreen pendingScreen;
    /**
     * Stored by startQuickGame() and read later by loadGame() when it builds the multiplayer load
     * result.
     */
    private int minOpponents;
    /**
     * Starts true on devices without a touchscreen and turns true on any D-pad focus move; while
     * true, new screens and overlays focus their first widget.
     */
    public boolean tvMode;
    /**
     * FIFO queue filled by postTask() and drained by runPendingTasks().
     */
    private final ArrayList<Runnable> pendingTasks = new ArrayList<>();
    public final static WidgetFactory syncLock = new WidgetFactory();
    /**
     * Replaced by each create() call; getInstance() returns null until the first one.
     */
    private static ScreenManager instance;

    /**
     * Private, so instances come only from create(), which also publishes them to getInstance().
     */
    private ScreenManager(GLSurfaceView surfaceView, MultiplayerController gameHost) {
        this.surfaceView = surfaceView;
        this.gameHost = gameHost;
        tvMode = !DeviceUtils.hasTouchscreen(surfaceView.getContext());
        inputHandler = new BatchRenderer(this);
        animator = new PointBatch();
    }

    public static ScreenManager getInstance() {
        return instance;
    }

    public static ScreenManager create(GLSurfaceView surfaceView, MultiplayerController multiplayer) {
        instance = new ScreenManager(surfaceView, multiplayer);
        return instance;
    }

    /**
     * Replaces the current loop with a fresh BackgroundGame behind the menus, first releasing the
     * main and secondary textures when memory is low.
     */
    public void resetGame() {
        ThreadChecker.assertOnSurfaceThread();

        if (GLRegistry.isLowMemory()) {
            GLRegistry.mainTextureLibrary.releaseTexturesGl(GLState.gl10);
            GLRegistry.secondaryTextureLibrary.releaseTexturesGl(GLState.gl10);
        }

        state = new BackgroundGame(LoadResult.forBackground());
        GameGlobals.reset();
        // Runs after GameGlobals.reset(), which must have returned every pooled object or this
        // assertion reports the classes still allocated.
        DebugAsserts.checkWithMessage(GameGlobals.particlePool.allPoolsReleased(), "Pool should be unused at this point - check log to see which object classes where still allocated from the pool");
        // Gives the new state the current game dimensions before its first draw.
        state.onResize(GLRegistry.contextParameters.gameWidth, GLRegistry.contextParameters.gameHeight);
        updateRenderState();
        needsRefresh = true;
    }

    /**
     * Keys go to the overlay, else the current screen, else straight to gameplay; screens also get
     * focus movement and confirm handling.
     */
    public void onKey(int keyCode, int event) {
        ThreadChecker.assertOnSurfaceThread();

        GLGUIScreen screen = null;
        if (overlay != null) {
            screen = overlay;
        } else if (currentScreen != null) {
            screen = currentScreen;
        } else {
            // no screen: keys control the game
            if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // D-pad right fires a missile on press only; any other key sets player.touching on
                // ACTION_DOWN and clears it on every other event.
                if (event == KeyEvent.ACTION_DOWN) {
                    Missile.tryFire();
                }
            } else {
                if (event == KeyEvent.ACTION_DOWN) {
                    GameGlobals.player.touching = true;
                } else {
                    GameGlobals.player.touching = false;
                }
            }
        }

        if (screen != null) {
            // Every D-pad press that moves focus also switches tvMode on, so later screens and
            // overlays start with a focused widget.
            if (event == KeyEvent.ACTION_DOWN) {
                switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    screen.moveFocus(Direction.Right);
                    tvMode = true;
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    screen.moveFocus(Direction.Up);
                    tvMode = true;
                    break;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    screen.moveFocus(Direction.Left);
                    tvMode = true;
                    break;
                case KeyEvent.KEYCODE_DPAD_UP:
                    screen.moveFocus(Direction.Down);
                    tvMode = true;
                    break;
                default:
                    break;
                }
            }

            // Confirm keys call onEnter() on press and activateFocused() on release, so a full
            // press and release invokes both in that order.
            if (event == KeyEvent.ACTION_UP) {
                switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_BUTTON_A:
                case KeyEvent.KEYCODE_BUTTON_X:
                    screen.activateFocused();
                    break;
                default:
                    break;
                }
            } else if (event == KeyEvent.ACTION_DOWN) {
                // keydown
                switch (keyCode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_BUTTON_A:
                case KeyEvent.KEYCODE_BUTTON_X:
                    screen.onEnter();
                    break;
                default:
                    break;
                }
            }
        }

    }

    /**
     * Converts raw pixel coordinates into vector units with a flipped y axis, then sends them to
     * the topmost receiver, as onKey does.
     */
    public void onTouch(int action, float x, float y, long timeStamp, int pointerIndex) {
        ThreadChecker.assertOnSurfaceThread();

        ContextParameters params = GLRegistry.contextParameters;
        // convert all coordinates to vector units
        x = x / params.scale;
        // Example: with scale 2 and longSide 1280, a raw point (100, 1000) becomes (50, 140),
        // measured from the bottom edge.
        y = (params.longSide - y) / params.scale;

        if (overlay != null) {
            overlay.sendTouch(action, x, y);
        } else if (currentScreen != null) {
            currentScreen.sendTouch(action, x, y);
        } else {
            // only handle events not handled by screen
            state.getScene().onTouch(action, x, y, pointerIndex);
        }
        // The marker uses the converted coordinates, not raw pixels.
        if (DebugDraw.debugEnabled)
            DebugDraw.drawPointMarker(x, y);
    }

    /**
     * Parks the current screen and drops the overlay without calling onRemoved on either, leaving
     * only the game visible; showHighscores() is the caller here.
     */
    private void stashScreen() {
        // save the current screen so it can be restored later
        if (savedScreen != null) {
            throw new RuntimeException("iooollll");
        }

        savedScreen = currentScreen;
        currentScreen = null;
        overlay = null;

        requestRender();
    }

    /**
     * Puts the stashed screen back; a PauseScreen shown in the meantime is simply overwritten,
     * while any other current screen throws with its class name.
     */
    private void restoreScreen() {
        // restore saved screen
        if (savedScreen == null) {
            throw new RuntimeException("llkjlll");
        }
        if (currentScreen != null && !(currentScreen instanceof PauseScreen))
            throw new RuntimeException("screen class: " + currentScreen.getClass().getName());

        currentScreen = savedScreen;
        savedScreen = null;

        requestRender();
    }

    /**
     * Calls onRemoved on the previous screen before replacing it, then refreshes focus, render
     * mode, ads and input state for the new one.
     */
    public void setScreen(GLGUIScreen screen) {
        ThreadChecker.assertOnSurfaceThread();

        if (currentScreen != null) {
            currentScreen.onRemoved();
        }

        currentScreen = screen;

        // Checked after currentScreen is assigned, so the updateRenderState() run inside
        // resetGame() already sees the new screen.
        if (
            (screen instanceof OverScanScreen || screen instanceof MainScreen || screen instanceof MultiplayerMenuScreen)
                && !(state instanceof BackgroundGame)) {

            // all the menu screens returns to background game
            resetGame();
        }

        if (tvMode && screen != null)
            screen.focusFirst();

        updateRenderState();
        updateAdsFor(screen);
        requestRender();
        needsRefresh = true;
    }

    private void hideAds() {
        showAds(GLGUIScreen.AdPlacement.None, false);
    }

    /**
     * The screen's getFocused() result is passed on as the webEnabled flag.
     */
    private void updateAdsFor(GLGUIScreen screen) {
        showAds(screen.adPlacement, screen.getFocused());
    }

    /**
     * Posts the MENU_ADS event only when GLRegistry.isPaused() is true; example: Top gives enabled
     * true with position 1, Bottom gives enabled true with 0, None gives enabled false.
     */
    private void showAds(GLGUIScreen.AdPlacement placement, boolean webEnabled) {
        if (GLRegistry.isPaused()) {
            boolean enabled = placement != GLGUIScreen.AdPlacement.None;
            boolean top = placement == GLGUIScreen.AdPlacement.Top;
            GLRegistry.renderThreadActivityRef.postEventWithPayload(UiEventCode.MENU_ADS, new SettingsValues(enabled, top ? 1 : 0, webEnabled, "Std"));
        }
    }

    /**
     * Clears only the in-progress flag and leaves the current loop running, unlike resetState().
     */
    private void clearGameState() {
        ThreadChecker.assertOnSurfaceThread();

        setGameInProgress(false);
    }

    /**
     * Also swaps in EmptyGame, so nothing from the previous loop keeps drawing.
     */
    public void resetState() {
        ThreadChecker.assertOnSurfaceThread();

        setGameInProgress(false);
        state = EmptyGame.INSTANCE;
    }


    /**
     * Shows a loading screen and queues a multiplayer GamePlayScreen built with the minOpponents
     * stored by startQuickGame(); the switch happens on the next update().
     */
    public void loadGame(boolean quickGame, String roomId, int winStreak) {
        ThreadChecker.assertOnSurfaceThread();

        setScreen(LoadingScreen.createDefault());
        pendingState = new GamePlayScreen(LoadResult.forMultiplayer(quickGame, minOpponents, roomId));

        GameStats.logGameStart(pendingState.getSettings(), winStreak);
        if (quickGame)
            WinStreakPrefs.resumeWinStreak();
    }

    public void startNewGame() {
        ThreadChecker.assertOnSurfaceThread();

        // A running non-background game is dropped first so EmptyGame sits behind the loading
        // screen until the switch.
        if (!(state instanceof BackgroundGame)) {
            resetState();
        }
        setScreen(LoadingScreen.createDefault());
        pendingState = new GamePlayScreen(LoadResult.forSinglePlayer());

        GameStats.logGameStart(pendingState.getSettings(), 0);
    }

    /**
     * An opaque screen freezes the game and renders only on request. No screen means the game
     * renders continuously. With an overlay, the game is also frozen during GamePlayScreen, and a
     * transparent overlay keeps continuous rendering. Render mode and the state's freeze and
     * unfreeze are touched only when one of the two flags changes.
     */
    private void updateRenderState() {
        boolean wasFrozen = screenFrozen;
        boolean continuous = continuousRender;

        if (overlay != null) {
            // Cases: a transparent overlay over a background game gives frozen false and
            // continuous true; an opaque overlay gives frozen true and continuous false; a
            // transparent overlay during GamePlayScreen gives frozen true while still rendering
            // continuously.
            screenFrozen = !overlay.isTransparent() || state instanceof GamePlayScreen;
            continuousRender = !screenFrozen || overlay.isTransparent();
        } else {
            if (currentScreen == null) {
                screenFrozen = false;
                continuousRender = true;
            } else  {
                if (currentScreen != null) {
                    screenFrozen = !currentScreen.isTransparent();
                    continuousRender = !screenFrozen;
                } else {
                    screenFrozen = true;
                    continuousRender = false;
                }
            }
        }

        if (wasFrozen != screenFrozen || continuous != continuousRender) {
            // 1 renders continuously, 0 only on request
            surfaceView.setRenderMode(continuousRender ? 1 : 0);
            // Freezing also resets the scene, so touches in progress don't carry over once the
            // game resumes.
            if (screenFrozen) {
                state.onFrozen();
                state.getScene().reset();
            } else {
                state.onUnfrozen();
            }
        }

        // true unless the main screen is shown without an overlay
        consumesInput = !(currentScreen instanceof MainScreen) || overlay != null;

        rendering = screenFrozen;
    }

    /**
     * Installs a queued loop: frees GUI textures under memory pressure, updates the game flags,
     * resets globals, resizes the loop and drops every screen, the loading screen included.
     */
    private void switchState(GameLoop newState) {
        // Triggers when the platform reports low memory or less than 100 MiB is available.
        if (
            GLRegistry.isLowMemory()
            || MemoryUtils.availableMemory(getActivity(), memoryInfo) < 100 * 1024 * 1024
        ) {

            Logger.d("GameEngine", "Freeing gui textures");
            GLRegistry.extraTextureLibrary.releaseTexturesGl(GLState.gl10);
        }

        // Both flags come from the incoming state and are set before it becomes current.
        setGameInProgress(newState instanceof GamePlayScreen);
        gameStarted = newState.getSettings().multiplayer;

        hideAds();

        state = newState;
        AllocGuard.enabled = false;
        AllocGuard.reportAllocations = false;

        GameGlobals.reset();
        DebugAsserts.checkWithMessage(GameGlobals.particlePool.allPoolsReleased(), "Pool should be unused at this point - check log to see which object classes where still allocated from the pool");

        state.onResize(GLRegistry.contextParameters.gameWidth, GLRegistry.contextParameters.gameHeight);

        // Screens are cleared without onRemoved; with both null, updateRenderState() selects
        // continuous, unfrozen rendering.
        currentScreen = null;
        overlay = null;
        updateRenderState();

        needsRefresh = true;
        requestRender();
        // Forced here because updateRenderState() calls setRenderMode only when a flag has
        // changed.
        surfaceView.setRenderMode(1);
        System.gc();
    }

    /**
     * Keeps the crash report flag in step with the field.
     */
    private void setGameInProgress(boolean isInProgress) {
        this.gameInProgress = isInProgress;
        CrashReporter.setFlag("GameInProgress", isInProgress);
    }

    /**
     * Only opens a sprite batch; update() checks isBatching() at the end of the frame and then
     * asks the surface view for another frame.
     */
    public void requestRender() {
        ThreadChecker.assertOnSurfaceThread();

        GLRegistry.spriteRenderer.beginBatch();
    }

    /**
     * Runs queued tasks in insertion order; tasks added while draining run in the same call
     * because emptiness is checked before each removal.
     */
    public void runPendingTasks() {
        ThreadChecker.assertOnSurfaceThread();

        while (!pendingTasks.isEmpty())
            pendingTasks.remove(0).run();
    }

    /**
     * The render flag is cleared first, so anything that sets it during this frame triggers
     * surfaceView.requestRender() at the end.
     */
    public void update(float deltaTime) {
        ThreadChecker.assertOnSurfaceThread();

        GLRegistry.spriteRenderer.endBatch();

        // A frame that switches state skips input flushing and the animator update, as the new
        // loop starts from scratch.
        if (pendingState != null) {
            switchState(pendingState);
            pendingState = null;
        } else {
            if (needsRefresh) {
                inputHandler.reset2();
                needsRefresh = false;
            } else {
                inputHandler.flush();
            }

            animator.update(deltaTime);
        }

        // Example: a delta of 250 becomes 100 in menus or single player, and passes unchanged only
        // while a started multiplayer game is in progress.
        if (!gameInProgress || !gameStarted)
            deltaTime = Math.min(deltaTime, 100);

        // Back handling runs before screens update, so a screen it installs is updated in the same
        // frame.
        if (pendingRefresh) {
            pendingRefresh = false;
            handlePendingRefresh();
        }

        if (overlay != null) {
            overlay.update(deltaTime);
        }

        if (currentScreen != null) {
            currentScreen.update(deltaTime);
        }

        // game should always render
        if (screenFrozen)
            state.onDraw(deltaTime, screenFrozen);
        else {
            state.onDraw(deltaTime, screenFrozen);
        }

        // In on-request mode, another frame is queued while a state is still pending or when the
        // state's onBack() returns true.
        if (!continuousRender && (pendingState != null || state.onBack(screenFrozen))) {
            requestRender();
        }

        // Any beginBatch() during this frame, including calls from the screens or the state, leads
        // to a surface render request.
        if (GLRegistry.spriteRenderer.isBatching()) {
            surfaceView.requestRender();
        }
    }

    /**
     * Sends the player to the main menu, explains the disconnect in a dialog and records an
     * analytics event.
     */
    public void onDisconnectedByPause() {
        showMainMenu();
        DialogHelper.showInfo("You were disconnected from multiplayer game because your game was paused.");
        Analytics.trackEvent("df_error", "disconnect_from_multiplayer_because_of_pause", "", 1L);
    }

    /**
     * A started multiplayer game restarts its pause timer and scene input; any other game in
     * progress gets a pause screen when nothing is stashed or shown.
     */
    public void onActivityResumed() {
        ThreadChecker.assertOnSurfaceThread();

        if (gameInProgress) {
            if (gameStarted) {
                lastTickTime = SystemClock.uptimeMillis();
                state.getScene().reset();
            } else if (savedScreen == null && currentScreen == null) {
                showPauseScreen();
            }
        }
    }

    public void onActivityPaused() {
        ThreadChecker.assertOnSurfaceThread();

        FpsCounter2.reset();

        // Example: if resume stamped time T, a pause later than T plus spawnDelayMs leaves the
        // room and returns to the main menu.
        if (gameInProgress && gameStarted && SystemClock.uptimeMillis() - lastTickTime > IslandConstants.spawnDelayMs) {
            gameHost.leaveRoom();
            onDisconnectedByPause();
        }
    }

    /**
     * Shows a pause screen only over a real game and only when no screen is already showing.
     */
    public void showPauseScreen() {
        ThreadChecker.assertOnSurfaceThread();

        if (!(state instanceof BackgroundGame)) {

            if (currentScreen == null)
                setScreen(new PauseScreen());
        }
    }

    /**
     * Only a PauseScreen is removed; any other screen stays in place.
     */
    public void onResumeRequested() {
        ThreadChecker.assertOnSurfaceThread();

        FpsCounter2.reset();

        if (currentScreen instanceof PauseScreen)
            clearScreen();
    }

    /**
     * Pending ad points first award 500 diamonds and refresh the screens; then the queued
     * game-over screen, if any, is installed once.
     */
    public void showPendingScreen() {
        if (AdStateHolder.getInstance().takePendingPoints() != null) {
            DiamondPotionManager.addDiamonds(SecureInt.valueOf(500));
            dismissTransientScreens();
        }

        if (pendingScreen != null) {
            setScreen(pendingScreen);
            pendingScreen = null;
        }
    }

    public void popScreen() {
        ThreadChecker.assertOnSurfaceThread();

        restoreScreen();
    }

    /**
     * Runs on the UI thread and only hands the raw event to inputHandler, which update() flushes
     * or resets on the surface thread.
     */
    public void onTouchEvent(MotionEvent event) {
        ThreadChecker.assertOnUiThread();
        inputHandler.onMotionEvent(event);
    }

    /**
     * Both lists hold the same slides in the same order except the first, which uses the TV flying
     * slide on devices without a touchscreen.
     */
    public void showHelp() {
        ThreadChecker.assertOnSurfaceThread();

        if (DeviceUtils.hasTouchscreen(GLRegistry.activity))
            setOverlay(new HelpScreen(new HelpSlideType[] {HelpSlideType.HowToFly, HelpSlideType.MumComing, HelpSlideType.Swoosh, HelpSlideType.FireMode, HelpSlideType.SpeedPotion, HelpSlideType.Potions, HelpSlideType.WheelOfFortune, HelpSlideType.SignInToGoogle}));
        else
            setOverlay(new HelpScreen(new HelpSlideType[] {HelpSlideType.HowToFlyTV, HelpSlideType.MumComing, HelpSlideType.Swoosh, HelpSlideType.FireMode, HelpSlideType.SpeedPotion, HelpSlideType.Potions, HelpSlideType.WheelOfFortune, HelpSlideType.SignInToGoogle}));
    }

    /**
     * Queues the tutorial loop behind a loading screen; unlike the other start paths, it logs no
     * game-start stats.
     */
    public void startLoadingGame() {
        ThreadChecker.assertOnSurfaceThread();

        setScreen(LoadingScreen.createDefault());
        pendingState = new GamePlayScreen(LoadResult.forTutorial());
    }

    /**
     * Defers back handling to the next update() and forces that frame to run.
     */
    public void requestUpdate() {
        ThreadChecker.assertOnSurfaceThread();

        pendingRefresh = true;
        requestRender();
    }

    /**
     * Back handling: an overlay takes it only when showBackground is set, otherwise the current
     * screen does, and bare gameplay pauses except in background or multiplayer games.
     */
    private void handlePendingRefresh() {
        SoundManager.play(SoundManager.SOUND_BUTTON);

        // pass back to the top screen, else pause the game
        if (overlay != null && overlay.showBackground) {
            overlay.onBackPressed();
        } else if (currentScreen != null) {
            currentScreen.onBackPressed();
        } else if (!(state instanceof BackgroundGame)) {
            if (!(state != null && state.getSettings().multiplayer)) {
                setScreen(new PauseScreen());
            }
        }
    }

    /**
     * Drops the screen without calling onRemoved and hides ads; the overlay stays.
     */
    public void clearScreen() {
        ThreadChecker.assertOnSurfaceThread();

        currentScreen = null;
        updateRenderState();
        hideAds();
    }


    /**
     * setScreen's menu check sees a LoadingScreen here, not the menu itself, so this call doesn't
     * trigger resetGame().
     */
    public void showMultiplayerMenu() {
        ThreadChecker.assertOnSurfaceThread();

        resetState();
        setScreen(LoadingScreen.createForScreen(MultiplayerMenuScreen.createMenu()));
    }

    /**
     * Only clears the in-progress flag before showing the menu; the loop itself is left in place.
     */
    public void showMainMenu() {
        ThreadChecker.assertOnSurfaceThread();

        clearGameState();
        setScreen(LoadingScreen.createForScreen(MainScreen.createMainScreen()));
    }

    public void restartGame() {
        ThreadChecker.assertOnSurfaceThread();

        startNewGame();
    }

    /**
     * Calls onRemoved on the old overlay before replacing it; ads are hidden while an overlay is
     * shown and restored for the current screen once it's cleared.
     */
    public void setOverlay(GLGUIScreen overlay) {
        ThreadChecker.assertOnSurfaceThread();

        if (this.overlay != null) {
            this.overlay.onRemoved();
        }

        this.overlay = overlay;
        updateRenderState();
        if (overlay != null) {
            hideAds();
            if (tvMode)
                overlay.focusFirst();
        } else {
            if (currentScreen != null) {
                updateAdsFor(currentScreen);
            }
        }
        // Same as requestRender() without the thread check.
        GLRegistry.spriteRenderer.beginBatch();
        needsRefresh = true;
    }

    public void showDialog(GLGUIDialogCreator.Dialogs type) {
        ThreadChecker.assertOnSurfaceThread();
        setOverlay(GLGUIDialogCreator.createDialog(type));
    }

    /**
     * Shows the achievements screen only when a level can advance; otherwise starts a
     * single-player game directly.
     */
    public void showAchievements() {
        ThreadChecker.assertOnSurfaceThread();

        if (AchievementLevels.canAdvance())
            setScreen(new AchievementsScreen(AchievementsScreen.State.StartOfGameSpam));
        else
            startNewGame();

    }

    public void clearOverlay() {
        ThreadChecker.assertOnSurfaceThread();

        setOverlay(null);
    }

    public void showHelpSlide(HelpSlideType helpSlideType) {
        showHelpSlide(helpSlideType, null);
    }

    /**
     * With a callback, the help's close button reads "OK" and runs it on close; without one,
     * HelpScreen's own defaults are kept.
     */
    public void showHelpSlide(HelpSlideType helpSlide, Runnable onDismissHelp) {
        ThreadChecker.assertOnSurfaceThread();

        HelpScreen helpScreen = new HelpScreen(helpSlide);
        if (onDismissHelp != null) {
            helpScreen.setOnClose(onDismissHelp);
            helpScreen.setCloseText("OK");
        }
        setOverlay(helpScreen);
    }

    /**
     * Rebuilds the current screen's contents in place; the overlay is left untouched.
     */
    public void notifyScreen() {
        ThreadChecker.assertOnSurfaceThread();

        if (currentScreen != null) {
            currentScreen.recreate();
        }
    }

    /**
     * Closes the overlay only when it sits over the potions shop, then rebuilds the current
     * screen.
     */
    public void dismissTransientScreens() {
        if (currentScreen instanceof PotionsShopScreen && overlay != null)
            clearOverlay();

        notifyScreen();
    }

    /**
     * The overscan screen comes first only on devices without a touchscreen that haven't shown it
     * before; every other case goes to the main menu.
     */
    public void showOverScan() {
        ThreadChecker.assertOnSurfaceThread();

        if (!DeviceUtils.hasTouchscreen(GLRegistry.activity) && !OverScanScreen.hasShownOverScan())
            setScreen(new OverScanScreen());
        else
            showMainMenu();
    }

    /**
     * On touch devices the screen is stashed before the highscore event, so popScreen() can bring
     * it back later; other devices post the Google highscores event and keep their screen.
     */
    public void showHighscores() {
        if (DeviceUtils.hasTouchscreen(GLRegistry.activity)) {
            ThreadChecker.assertOnSurfaceThread();

            Bundle bundle = new Bundle();

            stashScreen();

            GLRegistry.renderThreadActivityRef.postEventWithPayload(UiEventCode.SHOW_HIGHSCORE, new BundleArgs(bundle));
        } else {
            ThreadChecker.assertOnSurfaceThread();

            GLRegistry.renderThreadActivityRef.postEvent(UiEventCode.GOOGLE_HIGHSCORES_NOT_WINSTREAK);
        }
    }

    public void showPurchase(String sku) {
        ThreadChecker.assertOnSurfaceThread();

        Bundle bundle = new Bundle();
        // The product id travels under the "SKU" key.
        bundle.putString("SKU", sku);
        GLRegistry.renderThreadActivityRef.postEventWithPayload(UiEventCode.BILLING_PURCHASE, new BundleArgs(bundle));
    }

    public void showOrderHistory() {
        ThreadChecker.assertOnSurfaceThread();

        GLRegistry.renderThreadActivityRef.postEventWithPayload(UiEventCode.BILLING_SHOW_ORDER_HISTORY, new BundleArgs());
    }

    public void showTapjoyOffers() {
        ThreadChecker.assertOnSurfaceThread();

        GLRegistry.renderThreadActivityRef.postEventWithPayload(UiEventCode.SHOW_TAPJOY_OFFERS, new BundleArgs());
    }

    public void showSettings() {
        ThreadChecker.assertOnSurfaceThread();

        GLRegistry.renderThreadActivityRef.postEventWithPayload(UiEventCode.SHOW_SETTINGS, new BundleArgs(new Bundle()));
    }

    /**
     * Records play time, then shows the wheel of fortune if the spin countdown runs out, or the
     * game-over screen otherwise.
     */
    public void showWheelOfFortune(MatchResult gameOverEvent) {
        ThreadChecker.assertOnSurfaceThread();

        // clear game state
        clearGameState();
        // The cast applies before the division, e.g. 125400 becomes 125.
        DecoderHolder.getInstance().addInt(PrefKeys.timePlayedSec, (int) GLRegistry.scaleTimer.getElapsedTime() / 1000);

        int countDownToSpin = 1;
        if (gameOverEvent.settings.multiplayer) {
            countDownToSpin = 2;
        }

        // Qualifies via a winning multiplayer quick game or at least 4 islands; the countdown is
        // touched only then, thanks to short-circuit evaluation.
        boolean posAndNotYield = gameOverEvent.settings.multiplayer && WinStreakChecker.isWinning() && gameOverEvent.settings.quickGame;

        if ((posAndNotYield || gameOverEvent.gamePlay.getIslandCount() >= 4)
            && DecoderHolder.getInstance().addInt(PrefKeys.countDownToSpin, -countDownToSpin) <= 0) {

            // The wheel is shown and the countdown is set back to 6.
            DecoderHolder.getInstance().setValue(PrefKeys.countDownToSpin, Integer.valueOf(6));
            setScreen(new WheelOfFortuneScreen(gameOverEvent));
        } else {
            showEndOfGame(gameOverEvent);
        }
    }


    /**
     * When the paused check holds and no overlay is shown, an interstitial event is posted and the
     * game-over screen waits in pendingScreen; otherwise it is shown at once.
     */
    public void showEndOfGame(MatchResult gameOverEvent) {
        if (gameOverEvent.settings.multiplayer) {
            pendingScreen = MultiplayerGameOverScreen.create(gameOverEvent);
        } else {
            pendingScreen = SinglePlayerGameOverScreen.create(gameOverEvent);
        }

        if (GLRegistry.isPaused() && overlay == null) {
            GLRegistry.renderThreadActivityRef.postEvent(UiEventCode.SHOW_INTERSTITIAL);
        } else {
            showPendingScreen();
        }

        loadRewardedVideo();
    }

    public void openMarketCurrent() {
        GLRegistry.renderThreadActivityRef.postEventWithPayload(UiEventCode.GOTO_MARKET_CURRENT, new BundleArgs(new Bundle()));
    }

    public void openMarketFull() {
        GLRegistry.renderThreadActivityRef.postEventWithPayload(UiEventCode.GOTO_MARKET_FULL, new BundleArgs(new Bundle()));
    }

    /**
     * Tasks queued here run at the next runPendingTasks() call.
     */
    public void postTask(Runnable runnable) {
        ThreadChecker.assertOnSurfaceThread();

        pendingTasks.add(runnable);
    }

    public SlideAndFlyActivity getActivity() {
        return (SlideAndFlyActivity)GLRegistry.activity;
    }

    /**
     * Example: limit 0, max 200, scale 2 gives 100 units; max 100 at scale 2 gives 50, raised to
     * the 66.6 floor; the result is 0 with placement None or when the paused check fails.
     */
    public float getAdHeight(GLGUIScreen.AdPlacement adPlacement) {
        ThreadChecker.assertOnSurfaceThread();

        if (GLRegistry.isPaused() && adPlacement != GLGUIScreen.AdPlacement.None) {
            int height = AdSyncHelper.getAdCountMax();
            int maxHeight = AdSyncHelper.getAdCountLimit();
            // A limit of zero or below falls back to AdSyncHelper.getAdCountMax().
            if (maxHeight <= 0)
                maxHeight = height;
            return Math.max(maxHeight / GLRegistry.contextParameters.scale, 66.6f);
        } else {
            return 0;
        }
    }

    public boolean isGameInProgress() {
        return gameInProgress;
    }

    public boolean isGameStarted() {
        return gameStarted;
    }

    /**
     * Installs the menu directly, without a loading screen.
     */
    public void showMultiplayerScreen() {
        ThreadChecker.assertOnSurfaceThread();
        getInstance().setScreen(MultiplayerMenuScreen.createMenu());
    }

    /**
     * Records that the sign-in help was shown; its OK button runs SignInRunnable, which posts the
     * sign-in event.
     */
    public void signInToGoogle() {
        ThreadChecker.assertOnSurfaceThread();
        DecoderHolder.getInstance().setValue(PrefKeys.hasShownGoogleSignInHelp, Boolean.valueOf(true));
        showHelpSlide(HelpSlideType.SignInToGoogle, new SignInRunnable(this));
    }

    public void showGoogleAchievements() {
        ThreadChecker.assertOnSurfaceThread();

        GLRegistry.renderThreadActivityRef.postEvent(UiEventCode.GOOGLE_ACHIEVEMENTS);
    }

    public void showGoogleHighscores() {
        ThreadChecker.assertOnSurfaceThread();
        GLRegistry.renderThreadActivityRef.postEvent(UiEventCode.GOOGLE_HIGHSCORES);
    }

    public void showMultiplayerHelp() {
        ThreadChecker.assertOnSurfaceThread();
        setOverlay(new HelpScreen(new HelpSlideType[] {HelpSlideType.Multiplayer, HelpSlideType.Winstreak, HelpSlideType.Burn, HelpSlideType.Poison, HelpSlideType.PotionsMultiplayer}));
    }

    /**
     * Validated before the thread check: values outside 1 to 99, e.g. 0 or 100, are reported and
     * replaced by 1; the stored value is used later by loadGame().
     */
    public void startQuickGame(int minOpponents) {
        if (minOpponents <= 0 || minOpponents >= 100) {
            CrashHandler.report(new RuntimeException("Bad minOpp: " + minOpponents));
            minOpponents = 1;
        }

        ThreadChecker.assertOnSurfaceThread();
        this.minOpponents = minOpponents;
        setScreen(LoadingScreen.createDefault());
        GLRegistry.renderThreadActivityRef.postEventWithPayload(UiEventCode.MULTIPLAYER_QUICK_GAME, new ValueHolder(minOpponents));
    }

    public void inviteFriends() {
        ThreadChecker.assertOnSurfaceThread();
        setScreen(LoadingScreen.createDefault());
        GLRegistry.renderThreadActivityRef.postEvent(UiEventCode.MULTIPLAYER_INVITE);
    }

    public void showInvitations() {
        ThreadChecker.assertOnSurfaceThread();
        setScreen(LoadingScreen.createDefault());
        GLRegistry.renderThreadActivityRef.postEvent(UiEventCode.MULTIPLAYER_SHOW_INVITATIONS);
    }

    public void signOutGoogle() {
        GLRegistry.renderThreadActivityRef.postEvent(UiEventCode.GOOGLE_SIGN_OUT);
    }

    public MultiplayerController getGameHost() {
        return gameHost;
    }

    /**
     * Both wheel actions do nothing unless the wheel of fortune is the current screen.
     */
    public void collectWheel() {
        if (currentScreen instanceof WheelOfFortuneScreen) {
            ((WheelOfFortuneScreen) currentScreen).acceptItem();
        }
    }

    public void enableSpin() {
        if (currentScreen instanceof WheelOfFortuneScreen) {
            ((WheelOfFortuneScreen) currentScreen).enableSpin();
        }
    }

    public GLGUIScreen getCurrentScreen() {
        return currentScreen;
    }

    public void showRewardedVideo() {
        GLRegistry.renderThreadActivityRef.postEvent(UiEventCode.SHOW_REWARDED_VIDEO);
    }

    public void loadRewardedVideo() {
        GLRegistry.renderThreadActivityRef.postEvent(UiEventCode.LOAD_REWARDED_VIDEO);
    }
}
