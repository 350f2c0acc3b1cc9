/*
 * Decodes an asset bitmap, shrinks it by a size ratio, and shrinks it further when GLRegistry
 * reports a low-memory level. The extra low-memory factor is stored in appliedScale, so getScaleX
 * and getScaleY return the combined scale of the most recent decode. Because that field is
 * overwritten on every call, the scale getters should be read after the decode they describe.
 */
package game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import dk.lantevik.opengl.GLRegistry;

public class ScaleDecoder implements BitmapDecoder {

    private final String resource;

    private final float sizeRatio;

    private final float scale;

    private float appliedScale = 1.0f;

    public ScaleDecoder(String resource, float scale, float ratio) {
        this.resource = resource;
        // Ratios above 0.8 snap to 1.0, so mild reductions skip rescaling: 0.9 becomes 1.0, while
        // 0.5 stays 0.5.
        this.sizeRatio = ratio > 0.8f ? 1.0f : ratio;
        this.scale = sizeRatio * scale;
    }

    @Override
    public Bitmap decode(Context context, String resource, BitmapFactory.Options options) {
        Bitmap result = null;
        // Resetting here keeps a previous decode's low-memory factor from leaking into this call's
        // reported scale.
        appliedScale = 1.0f;
        if (this.resource != null) {
            resource = this.resource;
        }
        result = Bitmaps.decodeAssetBitmap(resource, options, GLRegistry.activity);
        try {
            int low = GLRegistry.getLowMemoryLevel();
            // With no size reduction and no memory pressure, the decoded bitmap is returned
            // untouched.
            if (sizeRatio == 1.0f && low <= 0) {
                if (Logger.enabled) {
                    Logger.log("FourPixels", "ScaleDecoder (Org)BitmapSize " + (result == null ? options.outWidth : result.getWidth()) + "x" + (result == null ? options.outHeight : result.getHeight()));
                }
            } else {
                // In bounds-only mode no pixels are decoded, so the dimensions come from options
                // rather than from a bitmap.
                int actualWidth = options.inJustDecodeBounds ? options.outWidth : result.getWidth();
                int actualHeight = options.inJustDecodeBounds ? options.outHeight : result.getHeight();
                int textureWidth = (int) Math.max(1.0f, actualWidth * sizeRatio);
                int textureHeight = (int) Math.max(1.0f, actualHeight * sizeRatio);
                int lowMemTextureWidth;
                int lowMemTextureHeight;
                // A bounds query only reports the reduced size back through options; nothing is
                // rescaled.
                if (options.inJustDecodeBounds) {
                    options.outWidth = textureWidth;
                    options.outHeight = textureHeight;
                } else {
                    // Smaller bitmaps are reduced less on low-memory devices
                    int lowMemLevel = low - 1;
                    // The memory level drops as area shrinks, so small images are spared. With
                    // low=3 and a 200x200 image (area 40000), the level is 2-2=0 and no reduction
                    // happens.
                    if (actualWidth * actualHeight < 100000) {
                        lowMemLevel -= 2;
                    }
                    if (actualWidth * actualHeight < 10000) { // 100x100
                        lowMemLevel -= 2;
                    }
                    if (actualWidth * actualHeight < 1000) {
                        lowMemLevel -= 2;
                    }
                    float scale = 1f;
                    // Images of 3000 pixels or less are never reduced. Level 1 or above 6 takes
                    // the larger of the two power-of-two ratios, and above 6 the base factor falls
                    // to a quarter.
                    if (lowMemLevel > 0 && actualWidth * actualHeight > 3000) {
                        boolean useMax = lowMemLevel == 1 || lowMemLevel > 6;
                        double scaleFactor = lowMemLevel > 6 ? 0.25 : 0.5;
                        float scaleWidth = MathUtils.nextPowerOfTwo((int) (textureWidth * scaleFactor)) / (float) textureWidth;
                        float scaleHeight = MathUtils.nextPowerOfTwo((int) (textureHeight * scaleFactor)) / (float) textureHeight;
                        scale = useMax ? Math.max(scaleWidth, scaleHeight) : Math.min(scaleWidth, scaleHeight);
                    }
                    appliedScale = scale;
                    lowMemTextureWidth = (int) Math.max(1.0f, textureWidth * scale);
                    lowMemTextureHeight = (int) Math.max(1.0f, textureHeight * scale);
                    if (Logger.enabled) {
                        Logger.log("FourPixels", "ScaleDecoder BitmapSize" + actualWidth + "x" + actualHeight + "-> TextureSize " + textureWidth + "x" + textureHeight + "-> LowMemTextureSize " + lowMemTextureWidth + "x" + lowMemTextureHeight);
                    }
                    if (Logger.enabled && lowMemLevel > 0) {
                        Logger.log("FourPixels", "ScaleDecoder " + low + "/" + lowMemLevel + ":" + textureWidth + "x" + textureHeight + "->" + lowMemTextureWidth + "x" + lowMemTextureHeight);
                    }
                    // createScaledBitmap may hand back the source itself, so the original is
                    // recycled only when a new bitmap was made.
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(result, lowMemTextureWidth, lowMemTextureHeight, true);
                    if (result != scaledBitmap) {
                        result.recycle();
                    }
                    result = scaledBitmap;
                }
            }
        } catch (RuntimeException e) {
            // The rethrown error carries the resource, the bitmap and the option sizes to help
            // trace which asset failed.
            throw new RuntimeException("Decode error, resource=" + resource + ", bitmap=" + result + ", " + options.outHeight + ", " + options.outWidth, e);
        }
        if (result != null && result.isRecycled()) {
            throw new IllegalStateException("Bitmap recycled in ScaleDecoder");
        }
        return result;
    }

    @Override
    public float getScaleX() {
        // Combines the constructor's ratio-times-scale with the low-memory factor from the last
        // decode.
        return scale * appliedScale;
    }

    @Override
    public float getScaleY() {
        return scale * appliedScale;
    }

    @Override
    public void release() {
        //Noop
    }

    @Override
    public boolean isCacheable() {
        return true;
    }

    @Override
    public String toString() {
        return "ScaleDecoded resources " + resource;
    }
}
