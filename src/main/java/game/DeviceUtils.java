/*
 * Static helpers that ask the Android platform about the device: the touchscreen feature, the
 * active network, external storage state and path, plus one shared Random.
 */
package game;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.util.Random;

public class DeviceUtils {
    public static final Random random = new Random();

    /** False on TV (leanback) devices, which are driven by keys. */
    public static boolean hasTouchscreen(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN);
    }

    public static boolean isNetworkConnected(Context context) {
        // getActiveNetworkInfo returns null when no network is active, so null counts as not
        // connected.
        NetworkInfo info = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isExternalStorageWritable() {
        // Only the read-write mounted state matches; a read-only mount gives false.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static String getExternalStoragePath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
}
