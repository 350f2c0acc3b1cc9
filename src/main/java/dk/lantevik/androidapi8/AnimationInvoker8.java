/*
 * Forwards an animation cancel to AnimationInvoker only when the SDK level is 8 or higher.
 */
package dk.lantevik.androidapi8;

import android.view.animation.Animation;

import game.AndroidVersion;

public class AnimationInvoker8 {
	public static void cancel(Animation a) {
		if (AndroidVersion.sdkVersion >= 8) {
			AnimationInvoker.cancel(a);
		}
	}
}
