/*
 * Reads the display rotation through Display.getRotation on SDK 8 or higher.
 */
package dk.lantevik.androidapi8;

import android.view.Display;
import android.view.Surface;

import game.AndroidVersion;

public class DisplayReader8 {
	/**
	 * @returns one of
	 * Surface.ROTATION_0
	 * Surface.ROTATION_90,
	 * Surface.ROTATION_180,
	 * Surface.ROTATION_270
	 */
	public static int getRotation(Display d) {
		if (AndroidVersion.sdkVersion >= 8) {
			return InnerDisplayReader8.getRotation(d);
		} else {
			// Below SDK 8 the display is never queried, and ROTATION_90 is returned as a fixed
			// answer.
			return Surface.ROTATION_90;
		}
	}

	private static class InnerDisplayReader8 {
		static int getRotation(Display d) {
			return d.getRotation();
		}
	}
}
