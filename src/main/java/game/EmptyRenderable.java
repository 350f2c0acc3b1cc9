/*
 * Renderable singleton whose touch and reset callbacks do nothing; EmptyGame returns it as its
 * scene.
 */
package game;

public class EmptyRenderable implements Renderable {

    public static final EmptyRenderable INSTANCE = new EmptyRenderable();

    @Override
    public void onTouch(int action, float x, float y, int pointerIndex) {
    }

    @Override
    public void reset() {
    }
}
