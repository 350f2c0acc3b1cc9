package game;

import android.graphics.Color;

import dk.lantevik.opengl.GLRegistry;

/**
 * A game that only clears the screen.
 */
public class EmptyGame implements GameLoop {

    /**
     * A shared instance; the class holds no state.
     */
    public static EmptyGame INSTANCE = new EmptyGame();

    @Override
    public boolean onBack(boolean interceptable) {
        // Returns true only when the back press is not interceptable.
        return !interceptable;
    }

    /**
     * No-op
     */
    @Override
    public void onFrozen() {
    }

    /**
     * No-op
     */
    @Override
    public void onResize(float width, float height) {
    }

    /**
     * Clears the screen to black
     */
    @Override
    public void onDraw(float timeDelta, boolean outOfBounds) {
        if (Logger.LOG_LIFECYCLE) {
            Logger.debug("FourPixels", "VoidGame.doGameUpdate");
        }
        GLRegistry.spriteRenderer.setBatchSize(Color.BLACK);
    }

    /**
     * No-op
     */
    @Override
    public void onUnfrozen() {
    }

    @Override
    public Renderable getScene() {
        return EmptyRenderable.INSTANCE;
    }

    @Override
    public LoadResult getSettings() {
        // There are no settings, so callers of getSettings must handle null.
        return null;
    }
}
