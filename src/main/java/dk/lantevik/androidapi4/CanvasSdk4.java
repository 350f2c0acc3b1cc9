package dk.lantevik.androidapi4;

import android.graphics.Canvas;

import game.AndroidVersion;

public class CanvasSdk4 {
    /**
     * Sets the canvas density on API level 4 and above; does nothing on older versions.
     */
    public static void setDensity(Canvas canvas, int density) {
        if (AndroidVersion.sdkVersion >= 4) {
            canvas.setDensity(density);
        }
    }
}
