/*
 * Shows a toast and logs its text, but only in debug builds. setContext must have stored a context
 * first.
 */
package game;

import android.content.Context;
import android.widget.Toast;

public class DebugToast {

    /**
     * Static context shared by all toasts; null until setContext is called.
     */
    public static Context context;

    public static void setContext(Context context) {
        DebugToast.context = context;
    }

    public static void showLongToast(String message) {
        if (DeviceInfo.getInstance().isDebug()) {
            showToast(message, Toast.LENGTH_LONG);
        }
    }

    public static void showShortToast(String message) {
        if (DeviceInfo.getInstance().isDebug()) {
            showToast(message, Toast.LENGTH_SHORT);
        }
    }

    private static void showToast(String message, int length) {
        if (DeviceInfo.getInstance().isDebug()) {
            // Toast.makeText needs a thread with a Looper, normally the UI thread.
            Toast.makeText(context, message, length).show();
            Logger.debug("DebugToast", "Toast: " + message);
        }
    }
}
