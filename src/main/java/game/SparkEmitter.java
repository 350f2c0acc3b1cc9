/*
 * Runs in the movement phase. While the attached flyer is in the air, it spawns one dust particle
 * at the flyer's position and velocity each time more than 40 units of time have gathered.
 */
package game;

import dk.lantevik.slideandfly.components.ComponentPhases;

public class SparkEmitter extends ObjectBase {

    private float timer;

    public SparkEmitter() {
        setPhase(ComponentPhases.MOVEMENT.ordinal());
        timer = 0;
    }

    @Override
    public void update(float dt) {

        Flyer flyer = (Flyer) container;

        if (flyer.inAir) {

            timer += dt;

            if (timer > 40) {

                DustParticle.spawn(flyer.position, flyer.velocity3, true);
                // Any time beyond 40 is discarded. The timer is not cleared on landing, so it
                // resumes from where it stopped.
                timer=0;

            }

        }
    }
}
