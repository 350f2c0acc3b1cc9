package game;

import android.graphics.Rect;

/**
 * The measured size of a block of text, as TextBitmapRenderer.createLayoutWithBounds computes it.
 * All values are in pixels.
 */
public class TextLayout2 {
	public int width;
	public int height;
	public int ascent;
	public int descent;
	public int lineHeight;
	public int textBlockHeight;
	public int maxTextWidth;
	public int strokeWidthPx;
	public Rect padding;
}
