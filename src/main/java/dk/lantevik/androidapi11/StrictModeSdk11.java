/*
 * Calls penaltyFlashScreen on a StrictMode thread-policy builder.
 */
package dk.lantevik.androidapi11;

import android.os.StrictMode;

public class StrictModeSdk11 {
	public static void penaltyFlashScreen(StrictMode.ThreadPolicy.Builder builder) {
		builder.penaltyFlashScreen();
	}
}
