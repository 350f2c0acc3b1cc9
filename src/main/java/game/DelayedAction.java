/*
 * Runs a Runnable once, in the THINK phase, after a countdown has passed, then removes itself from
 * its container.
 */
package game;

import dk.lantevik.slideandfly.components.ComponentPhases;

public class DelayedAction extends ObjectBase {

    private float remaining;
    Runnable action;

    public DelayedAction(){
        setPhase(ComponentPhases.THINK.ordinal());
    }

    /**
     * Must be called before the first update, because update runs the stored action.
     */
    public void schedule(float countdown, Runnable action){

        this.remaining = countdown;
        this.action=action;

    }

    @Override
    public void update(float dt) {
        remaining -=dt;

        // Strict comparison: a countdown of 0 fires on the first update with a positive dt.
        if (remaining<0) {

            action.run();
            action = null;

            removeFromContainer();

        }
    }
}
