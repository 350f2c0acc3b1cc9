/*
 * Wraps an already built bitmap as a BitmapDecoder, so the texture library can take it like a
 * decoded resource. decode ignores its arguments and returns the same bitmap, and release recycles
 * it.
 */
package game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

final class FixedBitmapSource implements BitmapDecoder {

	final Bitmap bitmap;

	FixedBitmapSource(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	@Override
	public Bitmap decode(Context context, String resourceName, BitmapFactory.Options options) {
		return bitmap;
	}

	@Override
	public float getScaleX() {
		// Scale is relative to a 512-pixel base, so a 1024-wide bitmap gives 2.
		return bitmap.getWidth() / 512f;
	}

	@Override
	public float getScaleY() {
		return bitmap.getHeight() / 512f;
	}

	@Override
	public void release() {
		bitmap.recycle();
	}

	@Override
	public boolean isCacheable() {
		return false;
	}

	@Override
	public String toString() {
		return "Hill";
	}
}
