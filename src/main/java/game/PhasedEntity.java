/*
 * Contained object with a settable phase that phased managers sort by.
 */
package game;

public abstract class PhasedEntity extends ContainedObject implements PhasedObject {
    public int phase;

    @Override
    public int getPhase() {
        return phase;
    }

    public void setPhase(int phase) {
        this.phase = phase;
    }
}
