/*
 * Orders objects by ascending phase, with nulls after all non-null ones; non-null arguments must
 * be PhasedObjects or the cast throws.
 */
package game;

import java.util.Comparator;

class PhaseComparator implements Comparator {
    @Override
    public int compare(Object a, Object b) {
        return comparePhase((ContainedObject) a, (ContainedObject) b);
    }

    public int comparePhase(ContainedObject a, ContainedObject b) {
        final int result;
        // nulls always last
        if ((a != null) && (b != null)) {
            // Phase 2 against phase 5 gives −3, so phase 2 sorts first.
            result = ((PhasedObject) a).getPhase() - ((PhasedObject) b).getPhase();
        } else if ((a == null) && (b != null)) {
            result = 1;
        } else if ((b == null) && (a != null)) {
            result = -1;
        } else {
            result = 0;
        }
        return result;
    }
}
