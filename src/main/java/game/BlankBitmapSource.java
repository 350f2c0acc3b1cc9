/*
 * Produces a new empty bitmap of fixed width, height and pixel config on every create call, via
 * Bitmap.createBitmap.
 */
package game;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;

final class BlankBitmapSource implements BitmapSource {

	final int width;
	final int height;
	final Config config;
	
	BlankBitmapSource(int width, int height, Config config) {
		this.width = width;
		this.height = height;
		this.config = config;
	}
	
	@Override
	public Bitmap create() {
		return Bitmap.createBitmap(width, height, config);
	}

}
