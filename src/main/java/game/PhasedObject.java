/*
 * Exposes an integer phase; PhaseComparator sorts lower phases first.
 */
package game;

public interface PhasedObject {
    int getPhase();
}
