/*
 * Caches the display's real size, density and refresh rate in static fields for app-wide use.
 * updateFromDisplay must run before the getters, which throw otherwise. It reads the real metrics
 * and then reapplies the stored orientation, so that screenSize puts the longer side along the
 * axis that orientation asks for.
 */
package game;

import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;

import dk.lantevik.androidapi17.DisplaySdk17;
import dk.lantevik.resources.DisplayOrientation;

public class DisplayMetricsManager {

    public static float refreshRate;
    public static Point screenSize = new Point();
    public static float density = 1f;
    public static volatile boolean initialized = false;
    /**
     * Raw metrics as reported, not swapped; only screenSize follows the orientation.
     */
    private static DisplayMetrics metrics = new DisplayMetrics();
    private static DisplayOrientation orientation = DisplayOrientation.LANDSCAPE;

    public static synchronized void updateFromDisplay(Display display) {
        DisplaySdk17.getRealMetrics(display, metrics);
        screenSize.x = metrics.widthPixels;
        screenSize.y = metrics.heightPixels;
        setOrientation(orientation);
        refreshRate = display.getRefreshRate();
        density = metrics.density;
        initialized = true;
    }

    public static synchronized void setOrientation(DisplayOrientation orientation) {
        DisplayMetricsManager.orientation = orientation;

        boolean isWide = orientation == DisplayOrientation.LANDSCAPE;
        int w = screenSize.x;
        int h = screenSize.y;
        // Example: a 1080×1920 reading with LANDSCAPE set becomes x=1920, y=1080, while 1920×1080
        // stays as it is.
        if ((isWide && w > h) || (!isWide && w < h)) {
            // Don't reverse if already in correct orientation
            screenSize.x = w;
            screenSize.y = h;
        } else {
            screenSize.y = w;
            screenSize.x = h;
        }
    }

    public static void checkInitialized() {
        if (!initialized) {
            throw new IllegalStateException("DisplayMetricsManager not initialised yet");
        }
    }

    /** The display's width in dp, truncated to a whole number */
    public static float getWidthDp() {
        checkInitialized();
        // E.g. 1920 px at density 2.625 gives 731.
        return (int) (screenSize.x / density);
    }

    /** True if the shorter side of the display is at least 600 dp */
    public static boolean isTablet() {
        return Math.min(getWidthDp(), getHeightDp()) >= 600;
    }

    /** The physical diagonal of the display in inches */
    public static float getDiagonalInches() {
        checkInitialized();
        // Uses the unswapped metrics, which gives the same result because the sum of squares is
        // symmetric; e.g. 1080 and 1920 px at 420 dpi give about 5.24 inches.
        return (float) Math.sqrt((float) Math.pow(metrics.widthPixels / metrics.xdpi, 2)
                + (float) Math.pow(metrics.heightPixels / metrics.ydpi, 2));
    }

    /**
     * Returns 0 instead of throwing when updateFromDisplay has not run yet.
     */
    public static float getDiagonalInchesOrZero() {
        return initialized ? getDiagonalInches() : 0f;
    }

    /** The display's height in dp */
    public static float getHeightDp() {
        checkInitialized();
        return screenSize.y / density;
    }

    public static int getWidthPx() {
        checkInitialized();
        return screenSize.x;
    }

    public static int getHeightPx() {
        checkInitialized();
        return screenSize.y;
    }

    public static float getDensity() {
        checkInitialized();
        return density;
    }
}
