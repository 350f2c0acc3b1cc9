/*
 * Collects the package name, Android ID, test-device flag and version numbers once into a
 * process-wide singleton and sets Logger's debug mode to match. init must run before getInstance,
 * which otherwise returns null. Later init calls are ignored, so the first debug flag passed stays
 * in force.
 */
package game;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class DeviceInfo {

    private static DeviceInfo instance;

    public final String packageName;

    public final String deviceId;

    public final boolean isTestDevice;

    public final String version;

    public final int versionCode;

    public final int releaseVersionCode;

    public final boolean debug;

    private DeviceInfo(Context context, boolean isDebug) {
        this.packageName = getPackageName(context);
        this.deviceId = getDeviceId(context);
        this.isTestDevice = checkTestDevice(context);
        this.version = "6.31";
        // Debug builds report a negative code, so debug gives -187 and release gives 187;
        // releaseVersionCode always keeps the positive value.
        this.versionCode = (isDebug ? -1 : 1) * 187;
        this.releaseVersionCode = 187;
        this.debug = isDebug;
        if (this.debug) {
            Log.w("FourPixels", "Current device id is: " + deviceId);
        }
        Log.i("FourPixels", "Version=" + version + ", versionCode=" + versionCode);
    }

    /**
     * Reads the Android ID again and compares it with a fixed list of known IDs; any one match
     * makes the result true.
     */
    private boolean checkTestDevice(Context context) {
        String deviceId = getDeviceId(context);
        List<String> devices = new ArrayList<String>();
        devices.add("b05d45fc79c7dfb6");
        devices.add("7390fbf9d62c9ea5");
        devices.add("b774a53f774ee23");
        devices.add("106f72d5461db4e3");
        boolean match = false;
        for (String device : devices) {
            // Calling equals on the list entry keeps this working when the Android ID is null,
            // since the comparison then just yields false.
            match |= device.equals(deviceId);
        }
        return match;
    }

    private String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static DeviceInfo getInstance() {
        return instance;
    }

    public static void init(Context context, boolean isDebug) {
        if (instance == null) {
            instance = new DeviceInfo(context, isDebug);
            // Logger follows only the first init's flag, because this runs inside the null check.
            Logger.setDebug(instance.debug);
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public boolean isDebug() {
        return debug;
    }

    public boolean isTestDevice() {
        return isTestDevice;
    }
}
