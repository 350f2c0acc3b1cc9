/*
 * Base game thread that sets up the shared asset libraries in GameRegistry, then tracks which
 * scene is current and whether a load, frame or stop is pending. Other threads change this state
 * through synchronized setters, and each change the loop must act on is followed by requestRender,
 * which subclasses implement along with starting and stopping the thread. Update-state and active
 * changes are passed straight to the GameStateListener.
 */
package dk.lantevik.opengl;

import core.FrameTimer;
import core.GameScene;
import core.GameStateListener;
import core.GameConfig;
import core.GameThread;
import core.ModelLibrary;
import core.SpriteLibrary;
import core.MeshLibrary;
import core.GameRegistry;
import core.ParticleLibrary;
import core.ViewportUtils;

import dk.lantevik.views.GameActivity;

public abstract class GameAndSurfaceThreadManager extends GameThread {
    public boolean stopRequested;
    private boolean ready;

    public final FrameTimer frameTimer = new FrameTimer();

    public boolean pendingFrame;
    public boolean pendingLoad;
    public GameScene currentScene;
    public GameAndSurfaceThreadManager$GameUpdateState updateState = GameAndSurfaceThreadManager$GameUpdateState.DISCONTINUOUS;
    private final GameStateListener gameStateListener;
    private volatile boolean active;
    private volatile GameAndSurfaceThreadManager$GameUpdateState lastUpdateState;

    /**
     * Each construction assigns fresh library objects to the static GameRegistry fields, replacing
     * any set by an earlier manager, before init and the screen bounds are applied.
     */
    public GameAndSurfaceThreadManager(GameActivity game, GameConfig config, GameStateListener listener, int left, int top, int width, int height) {
        super();
        this.gameStateListener = listener;
        GameRegistry.spriteLibrary = new SpriteLibrary();
        GameRegistry.meshLibrary = new MeshLibrary();
        GameRegistry.particleLibrary = new ParticleLibrary();

        GameRegistry.modelLibrary = new ModelLibrary();
        GameRegistry.levelModels = new ModelLibrary();
        GameRegistry.uiModels = new ModelLibrary();

        GameRegistry.textureLibrary = new TextureLibrary(game.getBaseContext().getApplicationContext());
        GameRegistry.uiTextureLibrary = new TextureLibrary(game.getBaseContext().getApplicationContext());
        GameRegistry.effectTextureLibrary = new TextureLibrary(game.getBaseContext().getApplicationContext());
        GameRegistry.init(game, config);
        GameRegistry.setScreenBounds(left, top, width, height);

        lastUpdateState = GameAndSurfaceThreadManager$GameUpdateState.DISCONTINUOUS;

        active = true;
    }

    /**
     * Allow the loop to stop
     */
    public final void requestStop() {
        // Set under the same lock that isStopRequested reads; requestRender follows, outside the
        // lock, so the loop runs again and can see the flag.
        synchronized (this) {
            stopRequested = true;
        }
        requestRender();
    }

    /**
     * @return true if its time to render a frame
     */
    public final boolean isFrameReady() {
        return frameTimer.isReady();
    }

    /**
     * @return true if a scene, a load or a frame is pending
     */
    protected synchronized final boolean hasPendingUpdate() {
        return currentScene != null || pendingLoad || pendingFrame;
    }

    public synchronized boolean isReady() {
        return ready;
    }

    protected synchronized final boolean isStopRequested() {
        return stopRequested;
    }

    public final void setSurfaceSize(int width, int height) {
        ViewportUtils.setSize(width, height);
    }

    public final void setScene(GameScene scene, GameAndSurfaceThreadManager$GameUpdateState updateState) {
        synchronized (this) {
            // Installing a scene clears ready and any pending load in one locked step, so readers
            // never see the new scene paired with the old flags.
            this.ready = false;
            this.pendingLoad = false;
            this.currentScene = scene;
            this.updateState = updateState;
        }
        requestRender();
    }

    /**
     * Will cause a call to whatever requestRender implementation is used
     */
    protected abstract void requestRender();

    public abstract void startThread();

    public abstract void stopThread();

    public void setUpdateState(GameAndSurfaceThreadManager$GameUpdateState updateState) {
        // The listener is given the stored value, which is also the state reported by later
        // setActive calls.
        lastUpdateState = updateState;

        gameStateListener.onUpdateState(lastUpdateState);
    }

    public void setActive(boolean active) {
        // The listener receives lastUpdateState, not the active flag.
        this.active = active;

        gameStateListener.onActiveUpdate(lastUpdateState);
    }
}
