package game;

/**
 * A float tween whose value is not applied anywhere.
 */
public class ConcreteTween extends InterpolatedTween {

    /**
     * The value is discarded; read it through initialize(), which returns current.
     */
    @Override
    public void apply(float current) {
    }
}
