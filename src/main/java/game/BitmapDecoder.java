/*
 * Contract for producing a bitmap for a resource, plus the scale factors and caching hint callers
 * read.
 */
package game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public interface BitmapDecoder {

    Bitmap decode(Context context, String resource, BitmapFactory.Options options);

    void release();

    boolean isCacheable();

    float getScaleX();

    float getScaleY();
}
