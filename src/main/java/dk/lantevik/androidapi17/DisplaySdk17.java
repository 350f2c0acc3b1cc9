package dk.lantevik.androidapi17;

import android.util.DisplayMetrics;
import android.view.Display;

import game.AndroidVersion;

public class DisplaySdk17 {
	/**
	 * Below API 17 the size without the system decorations is all there is.
	 */
	public static void getRealMetrics(Display display, DisplayMetrics metrics) {
		if (AndroidVersion.sdkVersion >= 17) {
			display.getRealMetrics(metrics);
		} else {
			display.getMetrics(metrics);
		}
	}
}
