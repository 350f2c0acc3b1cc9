package game;

public class EmptyRenderable implements Renderable {

    /**
     * A shared stateless instance; both callbacks do nothing.
     */
    public static final EmptyRenderable INSTANCE = new EmptyRenderable();

    @Override
    public void draw(int layer, float delta, float centering, int progress) {
    }

    @Override
    public void onFrame() {
    }
}
