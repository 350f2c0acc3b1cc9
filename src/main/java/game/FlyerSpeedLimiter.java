/*
 * Runs in the physics-forces phase. It caps the attached flyer's x speed at the value it recorded
 * at the end of its previous update. It then damps velocity, more strongly past the current
 * island's start, and enforces a minimum x speed before recording the new x speed.
 */
package game;

import dk.lantevik.slideandfly.components.ComponentPhases;

public class FlyerSpeedLimiter extends ObjectBase {

    private float lastSpeed;


    public FlyerSpeedLimiter() {
        setPhase(ComponentPhases.PHYSICS_FORCES.ordinal());
        // The first update is capped at 100.
        lastSpeed=100;
    }

    @Override
    public void update(float dt) {

        Flyer a = (Flyer) container;

        if (a.velocity3.getX()> lastSpeed) {

            a.velocity3.setX(lastSpeed);

        }


        float cx = a.position.getX();

        // Damping per frame depends on dt. At dt 16 the factor is 0.984 past the island start and
        // 0.9992 before it.
        if (cx > GameGlobals.currentIsland.initialize().getX()) {

            //stronger damping past the island start
            a.velocity3.damp(1-0.001f*dt);


        } else{

            //light damping before the island start
            a.velocity3.damp(1-0.00005f*dt);


        }

        final float max_vt1 = 0.0004f;

        //keep a minimum x speed
        if (a.velocity3.getX() < max_vt1) {

            a.velocity3.setX(max_vt1);

        }

        lastSpeed= a.velocity3.getX();
    }

}
