/*
 * Cancels an animation only when the device's SDK level is 8 or higher, going through a nested
 * class; a null animation is ignored.
 */
package dk.lantevik.androidapi8;

import android.view.animation.Animation;

import game.AndroidVersion;

public class AnimationInvoker {
	private static class AnimationInvokerInner {
		public static void cancel(Animation animation) {
			if (animation != null) {
				animation.cancel();
			}
		}		
	}
	
	public static void cancel(Animation animation) {
		// Below SDK level 8 this call does nothing, so the animation is left running.
		if (AndroidVersion.sdkVersion >= 8) {
			AnimationInvokerInner.cancel(animation);
		}
	}
}
