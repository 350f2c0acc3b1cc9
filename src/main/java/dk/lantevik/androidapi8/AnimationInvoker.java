package dk.lantevik.androidapi8;

import android.view.animation.Animation;

public class AnimationInvoker {
	/**
	 * Nested so the cancel call loads only when the flag allows it.
	 */
	private static class AnimationInvokerInner {
		public static void cancel(Animation animation) {
			if (animation != null) {
				animation.cancel();
			}
		}		
	}
	
	public static void cancel(Animation animation) {
		if (API8.API8_OR_HIGHER) {
			AnimationInvokerInner.cancel(animation);
		}
	}
}
