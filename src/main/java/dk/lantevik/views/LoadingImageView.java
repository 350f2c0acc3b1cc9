/*
 * Image view that, on every draw, decodes a loading image chosen by the view height and paints it
 * over the normal image content, centred horizontally and fitted to the height. The resource is
 * picked in onSizeChanged, and the bitmap is recycled straight after drawing, so none is kept
 * between frames.
 */
package dk.lantevik.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.valdatro.slideandflyfull.R;

import game.Bitmaps;
import game.Logger;

public class LoadingImageView extends ImageViewCheckDrawn {

	private final Context context;
	private int imageResId;

	private int viewHeight;

	private int viewWidth;

	public LoadingImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public LoadingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public LoadingImageView(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		if( Logger.debugLogging ) {
			Logger.logTrace("FourPixels", "onSizeChanged");
		}

		if ((w != 0) && (h != 0)) {
			this.viewHeight = h;
			this.viewWidth = w;

			// Exact heights 240, 320 and 480 get their matching image; any other height, e.g. 600
			// or 1080, uses the 720 image, which draw then scales.
			switch (h) {
				case 240:
					imageResId = R.raw.loadingimage_240;
					break;
				case 320:
					imageResId = R.raw.loadingimage_320;
					break;
				case 480:
					imageResId = R.raw.loadingimage_480;
					break;
				default:
					imageResId = R.raw.loadingimage_720;
					break;
			}
		}

		if( Logger.debugLogging ) {
			Logger.logTrace("FourPixels", "trickered gc");
		}
	}

	@Override
	public void draw(Canvas c) {
		super.draw(c);
        Resources res = context.getResources();
        Bitmap bitmap = Bitmaps.decodeResource(res, imageResId);
        // Density 0 turns off bitmap density scaling on this canvas, so bitmap pixels map one to
        // one onto canvas pixels.
        c.setDensity(0);
        Paint paint = new Paint();
        paint.setDither(true);

		// Unscaled path when the heights match exactly and the bitmap is at least as wide as the
		// view; e.g. an 854-wide bitmap in an 800-wide view draws at x -27, cropping 27 pixels on
		// each side.
		if( viewHeight == bitmap.getHeight() && viewWidth <= bitmap.getWidth() ) {
			// bitmap matches the view height: draw it unscaled and horizontally centered
			c.drawBitmap(bitmap, (getWidth() - bitmap.getWidth()) / 2, 0f, paint);
		} else {
			// scale to the view height and center horizontally
			paint.setFilterBitmap(true);
            Matrix matrix = new Matrix();
			// e.g. a 1080-high view with the 720 image gives scale 1.5, and dx centres the scaled
			// width.
			float scale = ((float) viewHeight) / bitmap.getHeight();
			float dx = (viewWidth - bitmap.getWidth() * scale) / 2;
			matrix.postScale(scale, scale);
			matrix.postTranslate(dx, 0f);
			c.drawBitmap(bitmap, matrix, paint);
		}

		bitmap.recycle();

	}
}
