package game;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class TextBitmapRenderer extends AllocGuard {

	private final int padding;
	private final Bitmap.Config config;
	private boolean trimLastDescent;
	
	public TextBitmapRenderer(Bitmap.Config config, int textPadding) {
		this.config = config;
		this.padding = textPadding;
	}
	
	public Bitmap drawText(Paint textPaint, Paint strokePaint, String... lines) {
		return drawTextOnDrawable(null, textPaint, strokePaint, lines);
	}
	
	/*
	 * Draws text on a bitmap of the drawable dimensions + padding. The drawable is the background image size 
	 * of the button. The padding is the inset needed to avoid the text overlapping the button borders.
	 */
	public Bitmap drawTextOnDrawable(Drawable drawable, Paint textPaint, Paint strokePaint, String... lines) {
		return renderTextBitmap(drawable, textPaint, strokePaint, 0, 0, null, lines);
	}
	
	/**
	 * Widest line in whole pixels, including padding and stroke on both sides; e.g. padding 4,
	 * stroke 2, text 50.3 gives 59. The fallback applies only when that sum is zero.
	 */
	public int measureMaxWidth(Paint textPaint, float strokeWidthPx, String... lines) {
		Rect bounds = new Rect();
		// width must be big enough to hold longest text
		int width = 0; 
		for (int i = 0; i < lines.length; i++) {
			textPaint.getTextBounds(lines[i], 0, lines[i].length(), bounds);
			int lineWidth = (int) Math.ceil(padding + strokeWidthPx * 2 + Math.max(bounds.right, textPaint.measureText(lines[i])));
			if (lineWidth == 0) {
				lineWidth = (int) Math.ceil(textPaint.measureText(lines[i]));
			}
			width = Math.max(width, lineWidth);
		}
		return width;
	}

	/**
	 * Always returns a new Rect, so the drawable's own padding is never modified. Without a
	 * drawable it starts at all zeros.
	 */
	private Rect getPaddingRect(Drawable drawable, Rect textPadding) {
		Rect drawablePadding = new Rect();
		if (drawable != null) {
			drawable.getPadding(drawablePadding);
		}
		if (textPadding != null) {
			drawablePadding.left += textPadding.left;
			drawablePadding.top += textPadding.top;
			drawablePadding.right += textPadding.right;
			drawablePadding.bottom += textPadding.bottom;
		}
		return drawablePadding;
	}
	
	public TextLayout2 createLayout(Paint textPaint, String... lines) {
		return createLayoutWithBounds(null, textPaint, 0, 0, null, lines);
	}
	
	/**
	 * Null lines or paint give zero text size, so the size comes from the minimums and padding
	 * alone. E.g. ascent 12, descent 4 and three lines give line height 16 and block 48, or 44
	 * with trimLastDescent.
	 */
	public TextLayout2 createLayoutWithBounds(Drawable drawable, Paint textPaint, int minimumWidth,
			int minimumHeight, Rect textPadding, String... lines) {

		boolean hasText = lines != null && textPaint != null;
		float strokeWidthPx = textPaint != null ? textPaint.getStrokeWidth() : 0f;
		Rect padding = getPaddingRect(drawable, textPadding);

		if (drawable != null) {
			minimumWidth = Math.max(minimumWidth, drawable.getMinimumWidth());
		}
		if (drawable != null) {
			minimumHeight = Math.max(minimumHeight, drawable.getMinimumHeight());
		}
		
		// --- size that would fit the text duly padded
		int lineWidth = hasText ? measureMaxWidth(textPaint, strokeWidthPx, lines) : 0; 
		// ascent() is negative above the baseline, hence the negation. Both values are rounded up.
		int ascent = hasText ? (int) Math.ceil(-textPaint.ascent()) : 0;
		int descent = hasText ? (int) Math.ceil(textPaint.descent()) : 0;
		
		int lineHeight = ascent + descent;
		int textHeight = hasText ? lineHeight * lines.length - (trimLastDescent ? descent : 0) : 0;
		
		// both must be equal or greater than minimum size,
		int paddingHeight = padding.top + padding.bottom;
		int paddingWidth = padding.left + padding.right;
		int height = Math.max(minimumHeight, textHeight + paddingHeight);
		int width = Math.max(minimumWidth, lineWidth + paddingWidth);
		
		TextLayout2 layout = new TextLayout2();
		
		layout.ascent = ascent;
		layout.descent = descent;
		layout.maxTextWidth = lineWidth;
		layout.lineHeight = lineHeight;
		layout.textBlockHeight = textHeight;

		layout.width = width;
		layout.height = height;
		layout.padding = padding;

		layout.strokeWidthPx = (int) Math.ceil(strokeWidthPx);
		return layout;
	}

	/*
	 * Render text inside a bitmap with given drawable. The drawable is drawn with constraints from the
	 * minimum width/height and textPadding if specified. The text is placed within the text box
	 * created from the width, height, and textPadding. 
	 */
	public Bitmap renderTextBitmap(Drawable drawable, Paint textPaint, Paint strokePaint, int minimumWidth, int minimumHeight, Rect textPadding, String... lines) {
		boolean hasDrawable = drawable != null;
		boolean hasText = lines != null && textPaint != null;
		
		// the layout is measured with the stroke paint when there is one
		TextLayout2 layout = createLayoutWithBounds(drawable, strokePaint != null ? strokePaint : textPaint, minimumWidth, minimumHeight, textPadding, lines);
		Rect padding = layout.padding;
		int ascent = layout.ascent;
		int lineHeight = layout.lineHeight;
		
		int paddingHeight = padding.top + padding.bottom;
		int paddingWidth = padding.left + padding.right;
		
		int width = layout.width;
		// height is expanded in case stroke requires it
		int height = layout.height + layout.strokeWidthPx * 2;
		
		// Centers the widest line inside the padded box; e.g. width 100, padding 10 and text 60
		// give x 15 plus the stroke.
		int x = (width - paddingWidth - layout.maxTextWidth) / 2 + layout.strokeWidthPx;
		int y = (height - paddingHeight - layout.textBlockHeight) / 2 - layout.strokeWidthPx;
		Paint.Align alignment = textPaint != null ? textPaint.getTextAlign() : null;

		// drawText treats x as the center or right edge under these alignments, so the anchor
		// moves by the text width.
		if (alignment == Paint.Align.CENTER) {
			x = x + (layout.maxTextWidth - this.padding) / 2;
		} else if (alignment == Paint.Align.RIGHT) {
			x = x + layout.maxTextWidth - this.padding;
		}
		
		Bitmap bitmap = Bitmaps.createBitmap(width, height, config);
		Canvas canvas = new Canvas(bitmap);
		
		Bitmaps.withoutDensity(canvas);
		
		// Cleared to fully transparent before the drawable and text are drawn.
		bitmap.eraseColor(0x00000000);
		
		if (hasDrawable) {
			drawable.setBounds(0, 0, width, height);
			drawable.draw(canvas);
		}

		if (hasText) {
			for (int i = 0; i < lines.length; i++) { 
				if (strokePaint != null) {
					// The stroke is drawn first so the fill paints over it.
					canvas.drawText(lines[i], 
							x + padding.left, 
							i * lineHeight + ascent + padding.top + y, 
							strokePaint);
				}
				canvas.drawText(lines[i],
						x + padding.left, 
						i * lineHeight + ascent + padding.top + y, 
						textPaint);
			}
		} 
		
		return bitmap;
	}
}
