/*
 * Decodes a scaled resource through ScaleDecoder and then adds light random noise to it. The noise
 * is skipped in low-res mode and for bounds-only decodes, which return no pixels.
 */
package game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import dk.lantevik.util.XorShiftRandom;

public class NoiseBitmapFactory extends ScaleDecoder {
	public NoiseBitmapFactory(String resourceName, float width, float height) {
		super(resourceName, width, height);
	}

	@Override
	public Bitmap decode(Context context, String resourceName, BitmapFactory.Options options) {
		Bitmap bitmap = super.decode(context, resourceName, options);
		if (!Logger.lowResMode && !options.inJustDecodeBounds) {
			// Noise writes the pixels back and so needs a mutable bitmap. An immutable result is
			// therefore copied in the same config, and the original is recycled.
			if (!bitmap.isMutable()) {
				Bitmap mutableBitmap = bitmap.copy(Bitmaps.getConfigOf(bitmap), true);
				bitmap.recycle();
				bitmap = mutableBitmap;
			}

			NoiseAdder.addNoise(bitmap, XorShiftRandom.DEFAULT_INSTANCE);
		}
		return bitmap;
	}
}
