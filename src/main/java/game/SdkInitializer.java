/*
 * Runs the SDK setup calls in a fixed order, using the given context and dev flag.
 */
package game;

import android.content.Context;

public class SdkInitializer {

    public static void init(Context context, boolean isDev) {
        DebugToast.setContext(context);
        HashUtils.initKey();
        HashUtil.ensureHashed();
        PrefsRegistry.init(context, isDev);
    }
}
