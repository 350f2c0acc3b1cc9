package dk.lantevik.androidapi4;

import android.util.DisplayMetrics;

import game.AndroidVersion;

public class DisplayMetricsSdk4 {
    /**
     * {@link DisplayMetrics
     * #DENSITY_LOW}
     */
    public static final int DENSITY_LOW = 120;

    /**
     * The standard density that applications are running at. In other words, 1dp == 1px.
     * On screens of this density, all application artwork (drawables, etc.) are created at normal density.
     */
    public static final int DENSITY_MEDIUM = 160;

    public static final int DENSITY_DEFAULT = DENSITY_MEDIUM;

    /**
     * {@link DisplayMetrics
     * #DENSITY_HIGH}.
     */
    public static final int DENSITY_HIGH = 240;

    /**
     * The reported density for this display, or 0 below API level 4.
     */
    public static int getDensityDpi(DisplayMetrics displayMetrics) {
        if (AndroidVersion.sdkVersion < 4) {
            return 0;
        }
        return displayMetrics.densityDpi;
    }

    /**
     * Sets the density on API level 4 and above; does nothing on older versions.
     */
    public static void setDensityDpi(DisplayMetrics displayMetrics, int density) {
        if (AndroidVersion.sdkVersion >= 4) {
            displayMetrics.densityDpi = density;
        }
    }
}
