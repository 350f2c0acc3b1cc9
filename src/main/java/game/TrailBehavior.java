/*
 * Runs in the physics-forces phase and adds to the flyer's acceleration a vector along its
 * velocity, sized 0.00008 times the speed. For example, a speed of 1000 adds 0.08. Instances come
 * from the particle pool.
 */
package game;

import dk.lantevik.slideandfly.components.ComponentPhases;

public class TrailBehavior extends ObjectBase {

    private final MutableVector2 trailPos = new MutableVector2();


    public TrailBehavior() {

        setPhase(ComponentPhases.PHYSICS_FORCES.ordinal());

    }

    public static TrailBehavior initialize() {

        return GameGlobals.particlePool.obtain(TrailBehavior.class);

    }

    @Override
    public void update(float dt) {

        Flyer a = (Flyer) container;

        // A zero velocity has no direction to scale, so zero is added instead.
        if (a.velocity3.magnitude() == 0) {

            trailPos.set(MutableVector2.ZERO);

        } else{

            trailPos.set(a.velocity3);
            trailPos.setLength(a.velocity3.magnitude() * 0.00008f);

        }
        a.acceleration.accumulate(trailPos);

    }
}
