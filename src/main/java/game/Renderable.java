package game;

/**
 * Touch input for the game scene, and a reset that drops held input; EmptyRenderable ignores both.
 */
public interface Renderable {
    void reset();

    void onTouch(int action, float x, float y, int pointerIndex);
}
