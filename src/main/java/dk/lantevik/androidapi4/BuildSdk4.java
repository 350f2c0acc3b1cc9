package dk.lantevik.androidapi4;

import core.SdkVersion;

public class BuildSdk4 {
    public static String getBuildManufacturer() {
        if (SdkVersion.sdkLevel < 4) {
            return "UnknownApi3";
        }
        return BuildSdk4$Inner.getBuildManufacturer();
    }

}
