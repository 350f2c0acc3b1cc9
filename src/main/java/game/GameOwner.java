/*
 * Inflates the GL surface from a view stub and wires a ScreenManager and GameGlRenderer to it for
 * the owning activity. createGlGame must run before startGame, which otherwise throws; startGame
 * sets started and switches the system UI to low profile. Until started, runOnGameThread and
 * runOnUiWhenGameThreadReady drop their actions instead of queueing them. Focus changes switch the
 * system UI between low profile and visible, depending on whether a game is in progress.
 */
package game;

import android.view.ViewStub;

import dk.lantevik.androidapi14.SystemUIFlag;
import dk.lantevik.opengl.ContextParameters;
import dk.lantevik.opengl.GLSurfaceView;
import dk.lantevik.views.GameEventActivity;

/**
 * Creates the GL game view from a stub and manages it for the owning activity.
 */
public class GameOwner {

    final GameEventActivity activity;
    private final ViewStub stub;

    private GLSurfaceView glSurface;
    private GameGlRenderer game;

    private ScreenManager renderer;

    private boolean started;

    /**
     * Creates an owner that inflates the GL view from the given stub
     */
    public GameOwner(GameEventActivity activity, ViewStub stub) {
        // Checked here because createGlGame inflates the stub later, where a null would fail far
        // from its cause.
        if (stub == null) {
            throw new IllegalArgumentException("null stub");
        }
        this.activity = activity;
        this.stub = stub;
    }


    public GLSurfaceView getGlSurface() {
        return glSurface;
    }

    public boolean isStarted() {
        return started;
    }

    public void createGlGame(EventHandler eventHandler, MultiplayerController authProvider) {
        if (Logger.LOG_LIFECYCLE) {
            Logger.debug("FourPixels", "GameOwner.createGlGame");
        }
        // A ViewStub can only be inflated once, so a second call to createGlGame fails here.
        glSurface = (GLSurfaceView) stub.inflate();
        renderer = ScreenManager.create(glSurface, authProvider);
        this.game = new GameGlRenderer(glSurface, activity, renderer, eventHandler, 480, ContextParameters.Orientation.LANDSCAPE);
        this.game.configureSurface();
        glSurface.onWindowFocusChanged(true);
    }

    public ScreenManager startGame() {
        if (glSurface == null) {
            throw new IllegalStateException("GL Surface not created initialisation - createGlGame not called.");
        }
        // game is non-null here, because createGlGame sets glSurface and game together.
        game.pauseRendering();
        started = true;
        SystemUIFlag.setLowProfile(glSurface);
        return renderer;
    }

    public void runOnGameThread(Runnable action) {
        // Actions sent before startGame are dropped, not deferred, so callers cannot rely on them
        // running.
        if (isStarted()) {
            if (Logger.LOG_LIFECYCLE) {
                Logger.debug("FourPixels", "GameOwner.runOnGameThread - schedule action");
            }
            game.queueOnGlThread(action);
        } else {
            if (Logger.LOG_LIFECYCLE) {
                Logger.debug("FourPixels", "GameOwner.runOnGameThread - skipping action");
            }
        }
    }

    public void runOnUiWhenGameThreadReady(Runnable action) {
        if (isStarted()) {
            if (Logger.LOG_LIFECYCLE) {
                Logger.debug("FourPixels", "GameOwner.runOnUiWhenGameThreadReady - schedule action");
            }
            // The wrapper runs on the GL thread first and only then posts action to the UI thread,
            // so the action waits until the GL thread reaches it.
            game.queueOnGlThread(new UiRunnable(this, action));
        } else {
            if (Logger.LOG_LIFECYCLE) {
                Logger.debug("FourPixels", "GameOwner.runOnUiWhenGameThreadReady - skipping action");
            }
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (Logger.LOG_LIFECYCLE) {
            Logger.debug("FourPixels", "GameOwner.onWindowFocusChanged: " + hasFocus);
        }
        // Before createGlGame, game is null and focus changes are ignored.
        if (game != null) {
            boolean lowProfile = isLowProfile();
            if (lowProfile) {
                SystemUIFlag.setLowProfile(glSurface);
            } else {
                SystemUIFlag.setVisible(glSurface);
            }
        }
    }

    public boolean isLowProfile() {
        // Requires createGlGame to have run, since renderer is null until then.
        return renderer.isGameInProgress();
    }

    public void pause() {
        if (isStarted()) {
            // Does nothing before startGame.
            game.requestRenderFrame();
        }
    }

}
