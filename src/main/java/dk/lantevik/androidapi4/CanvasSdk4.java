package dk.lantevik.androidapi4;

import android.graphics.Canvas;

import core.SdkVersion;

public class CanvasSdk4 {
    /**
     * Sets the canvas density on API level 4 and above; does nothing on older versions.
     */
    public static void setDensity(Canvas canvas, int density) {
        if (SdkVersion.sdkLevel >= 4) {
            CanvasSdk4$Inner.setDensity(canvas, density);
        }
    }
}
