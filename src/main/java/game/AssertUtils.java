/*
 * Debug-only assertion helpers. Each check does nothing unless DebugAsserts.ENABLED is set. When
 * it is set, a failed check throws an AssertionErrorSdk19 straight to the caller, with no
 * release-mode path.
 */
package game;

import dk.lantevik.util.AssertionErrorSdk19;

public class AssertUtils {

    public static final boolean ENABLED = DebugAsserts.ENABLED;

    public static void check(boolean value) {
        if (DebugAsserts.ENABLED) {
            if (!value) {
                report(new AssertionErrorSdk19("Assertion failed"));
            }
        }
    }

    public static void checkEquals(Object value1, Object value2) {
        if (DebugAsserts.ENABLED) {
            // equals is called on value1, so a null first argument throws NullPointerException
            // while enabled; a null second argument simply compares unequal under the equals
            // contract.
            if (!value1.equals(value2)) {
                report(new AssertionErrorSdk19("Assertion failed, not equal: 1: " + value1 + ", 2: " + value2));
            }
        }
    }
    
    public static void checkWithMessage(boolean value, String message) {
        if (DebugAsserts.ENABLED) {
            if (!value) {
                report(new AssertionErrorSdk19(message));
            }
        }
    }

    /**
     * This always throws, unlike DebugAsserts.report, which can hand the error to CrashHandler
     * instead.
     */
    private static void report(AssertionErrorSdk19 throwable) {
        throw throwable;
    }

}
