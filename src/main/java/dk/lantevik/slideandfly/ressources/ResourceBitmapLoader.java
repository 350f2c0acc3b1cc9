/*
 * Loads the image by resource id through Bitmaps.decodeResource; when resizing, at most one bitmap
 * per call stays alive, and both scale getters give sizeRatio times scale, e.g. 0.5 and 2 give 1.
 */
package dk.lantevik.slideandfly.ressources;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import game.BitmapDecoder;
import game.Bitmaps;

/**
 * Decodes a bitmap resource resized by sizeRatio. The texture's size is the resource's pixel size
 * divided by scale, whatever the ratio.
 */
public class ResourceBitmapLoader implements BitmapDecoder {

	private final int resId;
	private final float sizeRatio;
	private final float scale;

	public ResourceBitmapLoader(int resId, float sizeRatio, float scale) {
		this.resId = resId;
		this.sizeRatio = sizeRatio;
		this.scale = scale;
	}

	@Override
	public Bitmap decode(Context context, String resource, BitmapFactory.Options options) {
		Bitmap bitmap = Bitmaps.decodeResource(context.getResources(), resId, options);
		if (bitmap == null || sizeRatio == 1f) {
			return bitmap;
		}
		// Each side is truncated and kept at least 1 pixel: width 300 at ratio 0.5 gives 150,
		// width 1 at 0.4 gives 1.
		Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * sizeRatio)),
				Math.max(1, (int) (bitmap.getHeight() * sizeRatio)), true);
		// createScaledBitmap can return the source itself, so the source is recycled only when a
		// new bitmap was made.
		if (scaled != bitmap) {
			bitmap.recycle();
		}
		return scaled;
	}

	@Override
	public void release() {
	}

	@Override
	public boolean isCacheable() {
		return true;
	}

	@Override
	public float getScaleX() {
		return sizeRatio * scale;
	}

	@Override
	public float getScaleY() {
		return sizeRatio * scale;
	}
}
