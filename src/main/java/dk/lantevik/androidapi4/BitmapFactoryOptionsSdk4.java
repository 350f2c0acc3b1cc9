package dk.lantevik.androidapi4;

import android.graphics.BitmapFactory;

import core.SdkVersion;

public class BitmapFactoryOptionsSdk4 {
    /**
     * Sets inScaled on API level 4 and above; does nothing on older versions.
     */
    public static void setInScaled(BitmapFactory.Options options, boolean value) {
        if (SdkVersion.sdkLevel >= 4) {
            BitmapFactoryOptionsSdk4$InnerBitmapFactoryOptionsSdk4.setInScaled(options, value);
        }

    }
}
