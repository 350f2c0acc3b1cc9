/*
 * Static app and device descriptors that StacktraceUploader writes, one per line, at the head of
 * each crash report. The final fields are read from DeviceInfo and Build when the class loads, so
 * DeviceInfo must exist by then.
 */
package game;

import android.os.Build;

public class DeviceInfo2 {

    /**
     * Stacktrace directory, set by CrashReporter2.initPaths; null until then.
     */
    static public String filesPath = null;

    /**
     * For example, version "1.2" with code 34 gives "1.2(34)".
     */
    public static final String appVersion = DeviceInfo.getInstance().version + "(" +
            DeviceInfo.getInstance().versionCode + ")";
    public static final int versionCode = DeviceInfo.getInstance().versionCode;
    public static final String appPackage = DeviceInfo.getInstance().packageName;

    public static final String androidRelease = Build.VERSION.RELEASE;
    public static final int sdkBuild = AndroidVersion.sdkVersion;

    // Phone specific stuff
    public static final String manufacturer = Build.MANUFACTURER;
    public static final String model = Build.MODEL;
    public static final String product = Build.PRODUCT;
    public static String versionType = "unknown";
    public static String buildInfo = "unknown";
    public static boolean openGlRendering = true;

}
