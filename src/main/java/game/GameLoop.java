package game;

/**
 * Callbacks of a game run by the game loop.
 */
public interface GameLoop {
    void onFrozen();

    void onResize(float width, float height);

    void onDraw(float timeDelta, boolean outOfBounds);

    /**
     * EmptyGame returns true here only when interceptable is false.
     */
    boolean onBack(boolean interceptable);

    void onUnfrozen();


    Renderable getScene();

    LoadResult getSettings();
}
