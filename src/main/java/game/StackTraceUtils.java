/*
 * Stack-trace helpers. One hashes a throwable together with its whole cause chain; the others name
 * the calling code from a freshly captured stack trace.
 */
package game;

public class StackTraceUtils {

    public static int hashStackTrace(Throwable error) {
        // The sum of every frame's string hash is multiplied by 3 per cause level, so the same
        // frames at another depth of the chain hash differently. int overflow simply wraps.
        int hash = 0;
        Throwable cause = error;
        do {
            StackTraceElement[] elements = cause.getStackTrace();
            for (int i = 0; i < elements.length; i ++) {
                hash += elements[i].toString().hashCode();
            }
            cause = cause.getCause();
            hash *= 3;
        } while (cause != null);
        return hash;
    }

    /**
     * Index 0 is the private helper and 1 is this method, so n = 3 names the caller of the method
     * that called this. For example, if a calls b and b calls this, the result is a's location.
     */
    public static String getCallerLocation() {
        return getCallerLocation(2);
    }

    public static String getCallerMethod() {
        return getCallerMethod(2);
    }

    /**
     * One frame further out than getCallerLocation, i.e. the caller's caller's caller.
     */
    public static String getOuterCallerLocation() {
        return getCallerLocation(3);
    }

    private static String getCallerLocation(int caller) {
        final Throwable throwable = new Throwable().fillInStackTrace();
        final StackTraceElement[] elements = throwable.getStackTrace();
        final int n = caller + 1;
        // Formats as "Class.method:line", or "none" when the stack is too shallow.
        return n < elements.length ? elements[n].getClassName() + "." + elements[n].getMethodName() + ":" + elements[n].getLineNumber() : "none";
    }

    private static String getCallerMethod(int caller) {
        final Throwable throwable = new Throwable().fillInStackTrace();
        final StackTraceElement[] elements = throwable.getStackTrace();
        final int n = caller + 1;
        return n < elements.length ? elements[n].getMethodName() : "none";
    }

}
