/*
 * Decodes bitmaps directly from an asset stream, using either a fixed path or the resource the
 * caller passes in. The scale it reports is whatever the constructor set and never changes.
 */
package game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class StreamDecoder implements BitmapDecoder {

    private final String path;

    private final float scale;

    private final boolean hasPath;

    /**
     * The no-argument form decodes whatever resource the caller asks for and reports a scale of 1.
     */
    public StreamDecoder() {
        path = null;
        scale = 1.0f;
        hasPath = false;
    }

    public StreamDecoder(String path, float scale) {
        this.path = path;
        this.scale = scale;
        this.hasPath = true;
    }

    @Override
    public Bitmap decode(Context context, String resource, BitmapFactory.Options options) {
        InputStream stream = Bitmaps.openAsset(context, hasPath ? path : resource);
        try {
            return BitmapFactory.decodeStream(stream, null, options);
        } finally {
            try {
                stream.close();
            } catch (IOException e) {
                CrashHandler.report(e);
            }
        }
    }

    @Override
    public boolean isCacheable() {
        return true;
    }

    @Override
    public void release() {
    }

    @Override
    public float getScaleX() {
        // Both report the constructor scale, 1.0 by default.
        return scale;
    }

    @Override
    public float getScaleY() {
        return scale;
    }
}
