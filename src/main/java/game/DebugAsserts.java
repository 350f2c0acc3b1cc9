/*
 * Debug assertions whose flags are fixed when the class loads, read from DeviceInfo's debug flag,
 * so DeviceInfo must exist before this class is first used. Each check or fail method builds an
 * AssertionErrorSdk19 only while ENABLED and hands it to report. report throws it unless
 * releaseMode is set, and otherwise passes it to CrashHandler.report.
 */
package game;

import dk.lantevik.util.AssertionErrorSdk19;

public class DebugAsserts {

    public static final boolean ENABLED = DeviceInfo.getInstance().debug;
    /**
     * Non-final copy of the debug flag; changing it does not affect ENABLED, which is the flag all
     * checks read.
     */
    public static boolean debugMode = DeviceInfo.getInstance().debug;
    public static final boolean releaseMode = !DeviceInfo.getInstance().debug;
    public static boolean loggedOnce = false;

    public static void fail(String message) {
        if (ENABLED) {
            report(new AssertionErrorSdk19(message));
        }
    }

    public static void failWithValue(String message, Object value) {
        if (ENABLED) {
            // An Exception value is kept as the cause instead of being turned into a string. A
            // null value reaches value.toString and throws NullPointerException.
            if (value instanceof Exception) {
                failWithCause(message, (Exception) value);
            }
            else {
                report(new AssertionErrorSdk19(message + ": '" + value.toString() + "', class: '" + value.getClass().getName() + "'"));
            }
        }
    }

    public static void failWithCause(String message, Exception cause) {
        if (ENABLED) {
            report(new AssertionErrorSdk19(message, cause));
        }
    }

    public static void check(boolean value) {
        if (ENABLED && !value) {
            report(new AssertionErrorSdk19("Assertion failed"));
        }
    }

    public static void checkWithMessage(boolean value, String message) {
        if (ENABLED && !value) {
            report(new AssertionErrorSdk19(message));
        }
    }

    public static void checkValue(boolean value, Object valueObject) {
        if (ENABLED && !value) {
            // A null value is reported with the class name "none".
            report(new AssertionErrorSdk19("'" + valueObject + "', class: '" + (valueObject != null ? valueObject.getClass().getName() : "none") + "'"));
        }
    }

    public static void checkWithValue(boolean value, String message, Object valueObject) {
        if (ENABLED && !value) {
            report(new AssertionErrorSdk19(message + ": '" + valueObject + "', class: '" + (valueObject != null ? valueObject.getClass().getName() : "none") + "'"));
        }
    }

    private static void report(AssertionErrorSdk19 throwable) {
        // Debug builds throw to the caller; in release the error goes to CrashHandler.report and
        // execution continues.
        if (!releaseMode) {
            throw throwable;
        }
        CrashHandler.report(throwable);
    }

    @Deprecated
    public static void checkFinite(float value, String message) {
        // NaN and both infinities fail. For example, 1f/0f reports "message: Infinity".
        if (Float.isInfinite(value) || Float.isNaN(value)) {
            fail(message + ": " + value);
        }
    }

}
