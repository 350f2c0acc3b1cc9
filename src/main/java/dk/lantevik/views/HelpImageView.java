/*
 * Custom view that renders a help image into its own background bitmap, scaled to the view height
 * and centred horizontally, with an optional overlay at the left and a dark gradient over the
 * lower part. Rendering waits until an image has been set and the view has a non-zero size,
 * triggered by whichever of setImage or onSizeChanged comes last. The rendered bitmap is recycled
 * when the window loses focus and rebuilt when focus returns, and each new render recycles the
 * previous one, so at most one rendered bitmap is held.
 */
package dk.lantevik.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;

import game.Bitmaps;
import game.Logger;

public class HelpImageView extends View {

    private final Context context;

    private int viewWidth;
    private int viewHeight;

    /**
     * Set by setImage; until then drawImageIfReady does nothing.
     */
    private boolean hasImage;
    private int imageResId;

    /**
     * setLeftCenteredBitmap only stores the resource; the overlay appears on the next render, not
     * immediately.
     */
    private boolean hasLeftBitmap;
    private int leftBitmapResId;

    /**
     * The bitmap behind the current background drawable; recycled before each new render and on
     * focus loss.
     */
    private Bitmap currentBitmap;

    public HelpImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    public HelpImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        if (Logger.verboseLogging) {
            Logger.logWarning("FourPixels", "onWindowFocusChanged: " + hasWindowFocus);
        }
        if (!hasWindowFocus) {
            // The background is cleared before recycling so the view never draws a recycled
            // bitmap.
            setBackgroundDrawable(null);
            recycleBitmap();
        } else {
            drawImageIfReady();
        }
    }

    public HelpImageView(Context context) {
        super(context);
        this.context = context;
    }

    public void setLeftCenteredBitmap(int leftBitmapResId) {
        this.leftBitmapResId = leftBitmapResId;
        hasLeftBitmap = true;
    }

    private void recycleBitmap() {
        if (currentBitmap != null) {
            currentBitmap.recycle();
            currentBitmap = null;
        }
    }

    public void setImage(int imageResId) {
        this.imageResId = imageResId;
        hasImage = true;
        drawImageIfReady();
    }

    private void drawImageIfReady() {
        if (hasImage && viewWidth != 0 && viewHeight != 0) {
            renderImage(imageResId, viewWidth, viewHeight);
            invalidate(); // todo: be smart and check position
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if( Logger.debugLogging ) {
            Logger.logTrace("FourPixels", "onSizeChanged");
        }

        // Zero sizes are ignored, so the last non-zero size stays in use.
        if ((w != 0) && (h != 0)) {
            this.viewWidth = w;
            this.viewHeight = h;
            drawImageIfReady();
        }

        if( Logger.debugLogging ) {
            Logger.logTrace("FourPixels", "trickered gc");
        }
        // super expensive
        System.gc();
    }

    private void renderImage(int imageResId, int w, int h) {
        recycleBitmap();

        BitmapFactory.Options renderOptions = new BitmapFactory.Options();
        // With inScaled off the resource is decoded at its stored pixel size, without density
        // scaling, so the scale factors below work on real pixels.
        renderOptions.inScaled = false;
        Bitmap sourceBitmap = BitmapFactory.decodeResource(context.getResources(), imageResId, renderOptions);

        Bitmap renderedImage = scaleToFit(sourceBitmap, w, h);
        // The source is recycled once drawn into the scaled bitmap, so only the rendered copy
        // stays in memory.
        sourceBitmap.recycle();

        // draw shadow
        Canvas canvas = new Canvas(renderedImage);

        if (hasLeftBitmap) {
            // The overlay is scaled by h/480 and drawn at x 0 with its top edge at half height;
            // e.g. h=720 gives scale 1.5 and a top of 360.
            float scale = h / 480f;
            Bitmap leftBitmap = BitmapFactory.decodeResource(context.getResources(), leftBitmapResId, renderOptions);
            canvas.drawBitmap(leftBitmap, createScaleTranslateMatrix(0f, h/2, scale, scale), null);
            leftBitmap.recycle();
        }

        // The shadow fades from transparent to alpha 0x99 between 9/16 and 10/16 of the height,
        // then stays at 0x99 to the bottom; for h=480 the bands are 270 to 300 and 300 to 480.
        Rect shadowRect1 = new Rect(0, h * 9 / 16, w, h * 10 / 16);
        drawGradient(canvas, shadowRect1, 0xff000000, 0, 0x99);

        Rect shadowRect2 = new Rect(0, h * 10 / 16, w, h);
        drawGradient(canvas, shadowRect2, 0xff000000, 0x99, 0x99);

        BitmapDrawable drawable = new BitmapDrawable(renderedImage);
        setBackgroundDrawable(drawable);
        currentBitmap = renderedImage;
    }

    private Bitmap scaleToFit(Bitmap sourceBitmap, int w, int h) {
        // RGB_565 stores no alpha channel and uses half the memory per pixel of ARGB_8888.
        Bitmap renderedImage = Bitmaps.createBitmap(w, h, Bitmap.Config.RGB_565);
        Canvas c = new Canvas(renderedImage);

        // Fits by height: e.g. an 800x480 source in an 854x480 view gives scale 1 and dx 27,
        // leaving 27-pixel side margins; a wider source gets a negative dx and is cropped on both
        // sides.
        float scale = ((float) h) / sourceBitmap.getHeight();
        float dx = (w - sourceBitmap.getWidth() * scale) / 2;

        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        c.drawBitmap(sourceBitmap, createScaleTranslateMatrix(dx, 0, scale, scale), paint);
        return renderedImage;
    }

    public static Matrix createScaleTranslateMatrix(float dx, float dy, float scaleX, float scaleY) {
        Matrix matrix = new Matrix();
        matrix.reset();
        // Scale is applied first and translation after, so dx and dy are in destination pixels and
        // unaffected by the scale.
        matrix.setScale(scaleX, scaleY);
        matrix.postTranslate(dx, dy);
        return matrix;
    }

    /**
     * Only the red, green and blue of the third argument are used; startColor and endColor are
     * alpha values from 0 to 255 for the top and bottom of a vertical gradient.
     */
    private static void drawGradient(Canvas canvas, Rect rect, int orientaton, int startColor, int endColor) {
        int colors[] = new int[]{
                Color.argb(startColor, Color.red(orientaton), Color.green(orientaton), Color.blue(orientaton)),
                Color.argb(endColor, Color.red(orientaton), Color.green(orientaton), Color.blue(orientaton))
        };

        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        gradient.setBounds(rect.left, rect.top, rect.right, rect.bottom);
        gradient.draw(canvas);
    }
}
