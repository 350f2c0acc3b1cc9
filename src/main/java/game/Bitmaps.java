package game;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;

import dk.lantevik.trace.BadInstallException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap helpers that retry an allocation once after garbage collection and turn unexpected null
 * decodes into BadInstallException.
 */
public class Bitmaps {

    final static BitmapFactory.Options decodeOptions;
    public final static Config argb8888Config;
    public final static Config rgb565Config;

    static {
        decodeOptions = new BitmapFactory.Options();
        decodeOptions.inScaled = false; // never scale to application density
        argb8888Config = Config.ARGB_8888;
        rgb565Config = Bitmap.Config.RGB_565;
    }

    /**
     * Returns the config of this {@link Bitmap}.
     *
     * If the bitmap reports no config, ARGB8888 is assumed when it has alpha and RGB565 otherwise.
     *
     * @param bitmap Bitmap to inspect
     * @return the bitmap's config, or ARGB8888 or RGB565 when it reports none
     */
    public static Config getConfigOf(Bitmap bitmap) {
        // getConfig returns null for pixel formats that have no public Config.
        Config config = bitmap.getConfig();
        if (config == null) {
            config = bitmap.hasAlpha() ? Config.ARGB_8888 : Bitmap.Config.RGB_565;
        }
        return config;
    }

    /**
     * DENSITY_NONE stops this canvas from density-scaling the bitmaps drawn on it.
     */
    public static Canvas withoutDensity(Canvas canvas) {
        canvas.setDensity(Bitmap.DENSITY_NONE);
        return canvas;
    }

    /**
     * create() may be called twice, so a source must support repeat calls. A second
     * OutOfMemoryError reaches the caller.
     */
    private static Bitmap decodeWithRetry(BitmapSource bitmapSource) {
        Bitmap bitmap;
        try {
            bitmap = bitmapSource.create();
        }
        catch (OutOfMemoryError error) {
            // Collect garbage and retry once
            Logger.debug("GameStudio", "Was out of memory, will retry bitmap allocation after GC: ", error);
            System.gc();
            System.gc(); // garbage collect twice
            bitmap = bitmapSource.create();
        }
        return bitmap;
    }

    public static Bitmap createBitmap(int width, int height, Config config) {
        return decodeWithRetry(new BlankBitmapSource(width, height, config));
    }

    /**
     * Decodes a resource {@link Bitmap}, retrying once after garbage collection on an
     * {@link OutOfMemoryError}.
     *
     * @param res         the resources used
     * @param id          the resource to decode
     * @param options     {@link android.graphics.BitmapFactory.Options} for decoding
     * @return the decoded bitmap, or null if only the bounds were decoded
     */
    public static Bitmap decodeResource(Resources res, int id, BitmapFactory.Options options) {
        if (res == null) {
            throw new IllegalStateException("Resources was null");
        }

        Bitmap bitmap = decodeWithRetry(new ResourceBitmapSource(res, id, options));

        // With inJustDecodeBounds set, null is the expected result, since only size fields are
        // filled. Otherwise null means an undecodable resource and is treated as a broken install.
        // options must not be null.
        if (bitmap == null && !options.inJustDecodeBounds) {
            throw new BadInstallException("resource 0x" + Integer.toHexString(id) + " decoded to a null bitmap, " +
                    options.inJustDecodeBounds);
        }
        return bitmap;
    }

    /**
     * Same rule as decodeResource with options, but context is not checked for null.
     */
    public static Bitmap decodeAssetBitmap(String resourceName, BitmapFactory.Options options, Context context) {
        Bitmap bitmap = decodeWithRetry(new AssetBitmapSource(context, resourceName, options));

        if (bitmap == null && !options.inJustDecodeBounds) {
            throw new BadInstallException("resource " + resourceName + " decoded to a null bitmap, " +
                    options.inJustDecodeBounds);
        }
        return bitmap;
    }

    /**
     * There is no retry and no null check here. A null decode result is returned as it is.
     */
    public static Bitmap decodeAssetStream(Context context, String resourceName, BitmapFactory.Options options) {
        final InputStream inputStream = openAsset(context, resourceName);
        try {
            return BitmapFactory.decodeStream(inputStream, null, options);
        }
        finally {
            try {
                inputStream.close();
            }
            catch (IOException ignored) {
                // nothing more to do once the decode is over
            }
        }
    }

    /**
     * The caller owns the returned stream. A missing asset becomes a RuntimeException.
     */
    public static InputStream openAsset(Context context, String resourceName) {
        final AssetManager assetManager = context.getAssets();
        try {
            return assetManager.open(resourceName);
        }
        catch (IOException e) {
            throw new RuntimeException("couldnt decode " + resourceName, e);
        }
    }

    /**
     * Decodes a resource {@link Bitmap} without explicit options, retrying once after garbage
     * collection on an {@link OutOfMemoryError}.
     *
     * @param res the resources used
     * @param id  the resource to decode
     * @return the decoded bitmap
     */
    public static Bitmap decodeResource(Resources res, int id) {
        if (res == null) {
            throw new IllegalStateException("Resources was null");
        }

        Bitmap bitmap = decodeWithRetry(new DefaultResourceBitmapSource(res, id));

        // Null always fails here, since there are no options that could ask for bounds only. The
        // message shows the shared decodeOptions flag, which this class never sets.
        if (bitmap == null) {
            throw new BadInstallException("resource 0x" + Integer.toHexString(id) + " decoded to a null bitmap, " +
                    decodeOptions.inJustDecodeBounds);
        }
        return bitmap;
    }

}
