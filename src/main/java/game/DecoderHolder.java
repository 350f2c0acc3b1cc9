/*
 * Holds one lazily created CloudPrefs for the process; init is idempotent, so the first context
 * and debug flag win, and getInstance fails until init has run.
 */
package game;

import android.content.Context;

public class DecoderHolder {

    private static CloudPrefs instance;

    public static void init(Context context, boolean debug) {
        if (!isInitialized()) {
            instance = new CloudPrefs(context, debug);
        }
    }

    public static boolean isInitialized() {
        return instance != null;
    }

    public static CloudPrefs getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Not initialized yet");
        }
        return instance;
    }
}
