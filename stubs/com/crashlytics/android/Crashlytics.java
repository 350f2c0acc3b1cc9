// Stand-in for Crashlytics (not served here): every call is a no-op.
package com.crashlytics.android;

public class Crashlytics {
    public Crashlytics() { }
    public static void log(String message) { }
    public static void setString(String key, String value) { }
    public static void setBool(String key, boolean value) { }
    public static void setInt(String key, int value) { }
    public static void setFloat(String key, float value) { }
    public static void logException(Throwable throwable) { }
}
