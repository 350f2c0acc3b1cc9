package dk.lantevik.androidapi4;

import android.graphics.BitmapFactory;

import game.AndroidVersion;

public class BitmapFactoryOptionsSdk4 {
    /**
     * Sets inScaled on API level 4 and above; does nothing on older versions.
     */
    public static void setInScaled(BitmapFactory.Options options, boolean value) {
        if (AndroidVersion.sdkVersion >= 4) {
            options.inScaled = value;
        }

    }
}
