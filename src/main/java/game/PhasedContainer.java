/*
 * Object manager that has its own phase, so it can itself be sorted inside a phased manager.
 * Adding and removing log the object's type and the caller when LOG_OBJECTS is on, then defer to
 * the parent manager.
 */
package game;

public abstract class PhasedContainer extends PhasedObjectManager implements PhasedObject {
    public int phase;

    public PhasedContainer() {
    }

    public PhasedContainer(int miscReserve, int effectReserve, int particleReserve, int animationReserve) {
        super(miscReserve, effectReserve, particleReserve, animationReserve);
    }

    @Override
    public int getPhase() {
        return phase;
    }

    public void setPhase(int phase) {
        this.phase = phase;
    }

    @Override
    public void addObject(ContainedObject object) {
        if (Logger.LOG_OBJECTS) {
            Logger.verbose("FourPixels", "Added " + object.getClass().getSimpleName() + " to " + getClass().getSimpleName() + " by " + StackTraceUtils.getCallerLocation());
        }
        super.addObject(object);
    }

    @Override
    public void removeObject(ContainedObject object) {
        if (Logger.LOG_OBJECTS) {
            String caller;
            // A removal through removeThisObject would report that helper as the caller, so the
            // log looks one frame further out.
            if (StackTraceUtils.getCallerMethod().equals("removeThisObject")) {
                caller = StackTraceUtils.getOuterCallerLocation();
            } else {
                caller = StackTraceUtils.getCallerLocation();
            }
            // A caller located in the removed object's own class is logged as self.
            if (caller.startsWith(object.getClass().getName())) {
                caller = "self";
            }
            Logger.verbose("FourPixels", "Removed " + object.getClass().getSimpleName() + " from " + getClass() + " by " + caller);
        }

        super.removeObject(object);
    }
}
