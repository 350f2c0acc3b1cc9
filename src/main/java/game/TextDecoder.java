/*
 * Renders text lines into a bitmap through TextBitmapRenderer instead of loading a file, so the
 * resource argument is ignored. A bounds query measures the layout without drawing, and the
 * reported scale follows the global GL context scale.
 */
package game;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;

import dk.lantevik.opengl.GLRegistry;

import java.util.Arrays;

public class TextDecoder implements BitmapDecoder {

    private final Paint paint;

    private final String[] text;

    private final TextBitmapRenderer font;

    public TextDecoder(TextBitmapRenderer font, Paint paint, int resource) {
        // The string resource is looked up once at construction and becomes a single line of text.
        this(font, paint, ResourceUtil.getString(resource));
    }

    public TextDecoder(TextBitmapRenderer font, Paint paint, String... text) {
        this.font = font;
        this.paint = paint;
        this.text = text;
    }

    @Override
    public Bitmap decode(Context context, String resource, BitmapFactory.Options options) {
        Bitmap result = null;
        // A bounds query returns null and only fills the layout's width and height into options.
        if (options.inJustDecodeBounds) {
            TextLayout2 layout = font.createLayout(paint, text);
            options.outWidth = layout.width;
            options.outHeight = layout.height;
        } else {
            result = font.drawText(paint, null, text);
        }
        return result;
    }

    @Override
    public float getScaleX() {
        // The scale is read on every call, so it follows the current context scale rather than the
        // scale at construction.
        return GLRegistry.contextParameters.scale;
    }

    @Override
    public float getScaleY() {
        return GLRegistry.contextParameters.scale;
    }

    @Override
    public void release() {
        //noop
    }

    @Override
    public boolean isCacheable() {
        return true;
    }

    @Override
    public String toString() {
        return Arrays.toString(text);
    }
}
