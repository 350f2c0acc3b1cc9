/*
 * Sets the attached flyer's fast flag while the inherited initialize() check holds, and clears the
 * flag and the held time when it fails. Instances come from the shared particle pool.
 */
package game;

public class BoostBehavior extends SlopeTracker {

    private float heldTime;

    @Override
    public void attach(Flyer flyer) {
        super.attach(flyer);
        // Pooled instances are reused, so the held time restarts on every attach.
        heldTime = 0;
    }

    public static BoostBehavior create(Flyer a) {

        BoostBehavior spawned = GameGlobals.particlePool.obtain(BoostBehavior.class);
        spawned.attach(a);
        return spawned;
    }

    @Override
    public void reset() {
        super.reset();
        heldTime = 0;
    }

    @Override
    public void update(float dt) {

        super.update(100);

        if (initialize()) {

            heldTime += dt;
            // With any positive dt this passes on the first qualifying frame, so fast is set at
            // once.
            if (heldTime > 0) {
                flyer.fast = true;
            }

        } else {
            flyer.fast = false;
            heldTime = 0;
        }

    }
}
