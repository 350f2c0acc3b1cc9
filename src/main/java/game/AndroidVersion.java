/*
 * The running device's API level, read once when the class loads; the compatibility helpers
 * compare against it.
 */
package game;

import android.os.Build;

public class AndroidVersion {
    public static final int sdkVersion = Build.VERSION.SDK_INT;
}
