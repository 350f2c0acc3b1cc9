/*
 * Reads a MotionEvent's masked action and the index of the pointer the action refers to.
 */
package dk.lantevik.androidapi8;

import android.view.MotionEvent;

public class MotionEventReader8 {
	public static int getActionMasked(MotionEvent event) {
		return event.getActionMasked();
	}

	public static int getActionIndex(MotionEvent event) {
		return event.getActionIndex();
	}
}
