package game;

/**
 * A per-frame hook and layered draw call; EmptyRenderable implements both as no-ops.
 */
public interface Renderable {
    void onFrame();

    void draw(int layer, float delta, float distanceFromCenter, int progress);
}
