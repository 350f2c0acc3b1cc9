/*
 * Draws a string one character at a time, using textures and advances from an ArbitraryTextSystem,
 * through one reusable DrawableBitmap. configure supplies the label and font and must come before
 * draw. reset restores color, scale, alignment and shadow offsets but keeps the label and font.
 */
package game;

import android.graphics.Paint;

public class TextLayout extends LayoutElement {

	// layout properties
	private Paint.Align align;
	private boolean kerning;
	private float offsetX;
	private float offsetY;
	// payload properties
	private int color;
	private String label;
	private float scale;

	private ArbitraryTextSystem font;

	private final DrawableBitmap cursor = new DrawableBitmap();

	public TextLayout() {
		reset();
	}

	@Override
	public void reset() {
		super.reset();
		color = 0xffffffff;
		scale = 1;
		align = Paint.Align.LEFT;
		kerning = true;
		offsetX = 0;
		offsetY = 0;
	}

	public void configure(String text, ArbitraryTextSystem textArbitrary) {
		this.label = text;
		this.font = textArbitrary;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setOffset(float offsetX, float offsetY) {
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	@Override
	public void draw(float x, float y, float r, float sx, float sy) {

		if (DebugAsserts.ENABLED) {
			ThreadChecker.assertOnSurfaceThread();
		}

		cursor.setPixelSnap(kerning);
		cursor.setColor(color);
		cursor.setScale(scale);
		cursor.setShadow(offsetX, offsetY);
		
		// do alignment
		float xtranslation = 0;
		switch (align) {
		case LEFT:
			break;
		case CENTER:
			// The measured width is unscaled, so it is multiplied by scale here and halved for
			// CENTER; a 40-unit label at scale 2 shifts 80 left for RIGHT and 40 for CENTER.
			xtranslation = -measureWidth() * scale / 2;
			break;
		case RIGHT:
			xtranslation = -measureWidth() * scale;
			break;
		}

		for (int i = 0; i < label.length(); i++) {
			TextureEntry texture = font.getCharTexture(label.charAt(i));
			cursor.setTexture(texture);
			cursor.setShadow(offsetX, offsetY);
			cursor.draw(x + xtranslation, y, r, sx, sy);
			// Each character advances by its measured width times scale, matching measureWidth,
			// whatever texture was drawn.
			xtranslation += font.measureChar(label.charAt(i)) * scale;
		}

	}

	private float measureWidth() {
		float width = 0;
		for (int i = 0; i < label.length(); i++) {
			width += font.measureChar(label.charAt(i));
		}
		return width;
	}

}
