package game;

/**
 * A type of object manager where all objects must be PhasedObjects.  Objects are sorted by phase, as
 * specified in PhasedObject.getPhase(), when pending changes are flushed after an add.  Lower phases sort first.  Null objects, if any, are sorted to the
 * end of the object group.
 */
public class PhasedObjectManager extends ObjectManager {
    private static final PhaseComparator PHASE_COMPARATOR = new PhaseComparator();

    private boolean dirty;

    public PhasedObjectManager() {
        initialize();
    }

    public PhasedObjectManager(int miscReserve, int effectReserve, int particleReserve, int animationReserve) {
        super(miscReserve, effectReserve, particleReserve, animationReserve);
        initialize();
    }

    /**
     * Runs in both constructors, so every manager starts clean and sorts lower phases first with
     * nulls last.
     */
    private void initialize() {
        dirty = false;
        // order both the objects and the pending adds by phase
        getObjects().sort(PHASE_COMPARATOR);
        getPendingAdds().sort(PHASE_COMPARATOR);
    }

    @Override
    public void flushPendingChanges() {
        super.flushPendingChanges();

        // Only a flush that follows an add pays for a re-sort; other flushes skip it.
        if (dirty) {
            ObjectArray<ContainedObject> leaves = getObjects();
            // An empty object array is not re-sorted.
            if (leaves.getCount() > 0) {
                leaves.resort(true);
            }
            dirty = false;
        }
    }

    /**
     * @see ObjectManager#addObject
     */
    @Override
    public void addObject(ContainedObject object) {
        // This check guards the comparator's cast to PhasedObject; with asserts off, a non-phased
        // object is dropped silently.
        if (object instanceof PhasedObject) {
            super.addObject(object);

            // the new object requires a re-sort on the next flush
            dirty = true;
        } else if (DebugAsserts.ENABLED) {
            DebugAsserts.checkWithMessage(false, "Can't add a non-PhasedObject to a PhasedObjectManager!");
        }
    }

}
