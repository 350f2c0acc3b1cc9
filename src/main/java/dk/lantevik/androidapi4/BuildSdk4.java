/*
 * Returns the device manufacturer, or a fixed placeholder below SDK level 4.
 */
package dk.lantevik.androidapi4;

import android.os.Build;

import game.AndroidVersion;

public class BuildSdk4 {
    public static String getBuildManufacturer() {
        if (AndroidVersion.sdkVersion < 4) {
            return "UnknownApi3";
        }
        return Build.MANUFACTURER;
    }

}
