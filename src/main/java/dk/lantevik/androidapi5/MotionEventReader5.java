/*
 * Reads multi-touch data from a MotionEvent: the pointer count and, for each pointer index from 0
 * to count minus 1, its coordinates and its pointer id.
 */
package dk.lantevik.androidapi5;

import android.view.MotionEvent;

public class MotionEventReader5 {
	public static int getPointerCount(MotionEvent event) {
		return event.getPointerCount();
	}

	public static float getX(MotionEvent event, int pointerIndex) {
		return event.getX(pointerIndex);
	}

	public static float getY(MotionEvent event, int pointerIndex) {
		return event.getY(pointerIndex);
	}

	public static int getPointerId(MotionEvent event, int pointerIndex) {
		return event.getPointerId(pointerIndex);
	}
}
