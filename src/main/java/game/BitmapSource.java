/*
 * Common interface for objects that produce a Bitmap on each create call.
 */
package game;

import android.graphics.Bitmap;

interface BitmapSource {
	public Bitmap create();
}
