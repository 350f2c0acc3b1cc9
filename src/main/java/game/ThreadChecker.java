/*
 * Debug-only thread checks: on the UI thread, off it, or on the surface thread. markUiThread and
 * markSurfaceThread record the current thread's id, and the asserts compare against those ids,
 * which stay 0 until marked. Failures go through DebugAsserts.fail.
 */
package game;

import android.os.Looper;

public class ThreadChecker {

    /**
     * volatile so an id marked on one thread is seen by checks running on others.
     */
    private static volatile long uiThreadId;
    private static volatile long surfaceThreadId;

    public static void markUiThread() {
        uiThreadId = Thread.currentThread().getId();
    }

    public static void markSurfaceThread() {
        surfaceThreadId = Thread.currentThread().getId();
    }

    public static boolean isOnUiThread() {
        // Needs no markUiThread call, since it compares directly with the main Looper's thread.
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }

    public static void assertOnUiThread() {
        if (DebugAsserts.ENABLED) {
            // Fails if either the recorded id or the main Looper's thread disagrees, so an
            // unmarked UI thread also fails.
            if (Thread.currentThread().getId() != uiThreadId || Looper.getMainLooper().getThread() != Thread.currentThread()) {
                DebugAsserts.fail("Invalid thread id (" + Thread.currentThread().getId() + "), " +
                        "may only be executed on UI Thread, ui=" + uiThreadId + ", surface=" + surfaceThreadId);
            }
        }
    }

    public static void assertNotOnUiThread() {
        if (DebugAsserts.ENABLED) {
            // Before markUiThread the id is 0, which no live thread has, so this check never fails
            // until a thread is marked.
            if (Thread.currentThread().getId() == uiThreadId) {
                DebugAsserts.fail("Invalid thread id (" + Thread.currentThread().getId() + "), " +
                        "may NOT be executed on UI Thread, ui=" + uiThreadId + ", surface=" + surfaceThreadId);
            }
        }
    }

    public static void assertOnSurfaceThread() {
        if (DebugAsserts.ENABLED) {
            // Before markSurfaceThread the id is 0, so every caller fails until the surface thread
            // is marked.
            if (Thread.currentThread().getId() != surfaceThreadId) {
                DebugAsserts.fail("Invalid thread id (" + Thread.currentThread().getId() + "), " +
                        "may only be executed on surface Thread, ui=" + uiThreadId + ", surface=" + surfaceThreadId);
            }
        }
    }

}
