/*
 * Draws an integer or fixed-decimal number as a row of glyph textures through one reusable
 * DrawableBitmap. Callers set the payload with setIntValue or setFloatValue and the layout with
 * the setters, then call draw. draw splits the number into digit buffers, measures the total width
 * to apply alignment, and draws left to right, each step returning the next x. Glyphs are indexed
 * by role: 0 to 9 are digits, 10 is the minus sign, 11 the decimal point, 12 the glyph drawn when
 * hasPoint is set, and 13 to 15 are the extra glyphs.
 */
package game;

import android.graphics.Paint;

public class DigitLayout extends LayoutElement {

	// layout properties
	private Paint.Align align;
	private boolean fixedWidth;
	private float width;
	private boolean hasPoint;
	private boolean hasPrefix;
	private boolean hasSuffix;
	private boolean autoPad;
	// payload properties
	private TextureEntry[] glyphs;
	private int intValue;
	private boolean negative;
	private int fraction;
	private int decimals;
	private int index;
	private int minDigits;
	private float scale;

	/**
	 * Ten slots hold every digit of a non-negative int; minDigits or decimals above 10 would run
	 * past them in splitDigits.
	 */
	private final int[] digitsBuffer = new int[10];
	private final int[] fractionBuffer = new int[10];
	private final DrawableBitmap cursor = new DrawableBitmap();

	public DigitLayout() {
		reset();
	}

	@Override
	public void reset() {
		super.reset();
		minDigits = 0;
		index = -1;
		scale = 1;
		fixedWidth = false;
		hasPoint = false;
		align = Paint.Align.LEFT;
		decimals = 0;
		fraction = 0;
		hasPrefix = false;
		hasSuffix = false;
		autoPad = true;
	}

	public void setIntValue(int value, TextureEntry[] glyphs, float width) {
		intValue = value;
		// Clearing decimals keeps a fraction left by an earlier setFloatValue from being drawn.
		negative = value < 0;
		this.glyphs = glyphs;
		this.width = width;
		decimals = 0;
	}

	public void setFloatValue(float value, TextureEntry[] glyphs, float width,
			int decimals) {
		// The cast truncates toward zero, so -0.5 gives intValue 0 and the sign survives only
		// through negative. For -3.25 with 2 decimals, intValue is -3, the fraction part is 0.25,
		// and fraction is 25.
		intValue = (int) value;
		negative = value < 0;
		float _fraction = Math.abs(value);
		_fraction = _fraction - (int) _fraction;
		fraction = (int) (_fraction * (int) Math.pow(10, decimals));
		this.decimals = decimals;
		this.width = width;
		this.glyphs = glyphs;
	}

	public void setMinDigits(int minDigits) {
		this.minDigits = minDigits;
	}

	public void setFixedWidth(boolean v) {
		fixedWidth = v;
	}

	public void setAlign(Paint.Align align) {
		this.align = align;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public void setScale(float scale) {
		this.scale = scale;
	}

	@Override
	public void draw(float x, float y, float r, float sx, float sy) {

		if (DebugAsserts.ENABLED) {
			ThreadChecker.assertOnSurfaceThread();
		}

		if (DebugAsserts.ENABLED) {
			DebugAsserts.check(glyphs != null);
		}

		cursor.setPixelSnap(autoPad);
		// The color slot is fed from index, which reset sets to -1.
		cursor.setColor(index);
		cursor.setScale(scale);

		// split the number
		int intValue = this.intValue;
		boolean isNegativeInt = negative;
		intValue = MathUtils.abs(intValue);
		int numDigits = splitDigits(intValue, digitsBuffer, minDigits);
		int numFractionDigits;
		if (decimals > 0) {
			numFractionDigits = splitDigits(fraction, fractionBuffer, decimals);
		} else {
			numFractionDigits = 0;
		}

		// verify minimum size
		if (minDigits > 0) {
			while (numDigits < minDigits) {
				digitsBuffer[numDigits] = 0;
				numDigits++;
			}
			numDigits = Math.max(numDigits, minDigits);
		}

		// glyphs[12] is read even when it is not drawn, so the array needs at least 13 entries,
		// and 16 when a suffix is set.
		final TextureEntry negativeGlyph = glyphs[10];
		final TextureEntry positiveGlyph = glyphs[12];

		final TextureEntry pointGlyph = glyphs[11];
		float totalDigitWidth;
		// Fixed width gives every digit a cell of the given width; otherwise each glyph's width is
		// truncated to whole units before summing. Sign, prefix and suffix widths are added below
		// without truncation.
		if (fixedWidth) {
			totalDigitWidth = width * numDigits;
			if (numFractionDigits > 0) {
				totalDigitWidth += numFractionDigits * width
						+ (int) pointGlyph.width;
			}
		} else {
			totalDigitWidth = 0;
			for (int i = 0; i < numDigits; i++) {
				totalDigitWidth += (int) glyphs[digitsBuffer[i]].width;
			}
			if (numFractionDigits > 0) {
				totalDigitWidth += (int) pointGlyph.width;
				for (int i = 0; i < numFractionDigits; i++) {
					totalDigitWidth += (int) glyphs[fractionBuffer[i]].width;
				}
			}
		}

		// calculate widths
		if (isNegativeInt) {
			totalDigitWidth += negativeGlyph.width;
		}
		if (this.hasPoint && !isNegativeInt) {
			totalDigitWidth += positiveGlyph.width;
		}
		if (this.hasPrefix) {
			totalDigitWidth += glyphs[13].width;
		}
		if (this.hasSuffix) {
			totalDigitWidth += glyphs[14].width + glyphs[15].width;
		}

		// Shifts the start by the scaled total: with 3 fixed-width digits of width 10 and scale 2,
		// RIGHT moves x left by 60 and CENTER by 30.
		switch (align) {
		case LEFT:
			// do nothing
			break;
		case CENTER:
			x += -totalDigitWidth * scale / 2;
			break;
		case RIGHT:
			x += -totalDigitWidth * scale;
			break;
		}

		// The draw order is glyph 14, sign, integer digits, point and fraction digits, glyph 13,
		// then glyph 15.
		if (hasSuffix) {
			x = drawGlyph(glyphs[14], x, y, r, sx, sy);
		}

		// draw sign
		if (isNegativeInt) {
			x = drawGlyph(negativeGlyph, x, y, r, sx, sy);
		} else if (this.hasPoint) {
			x = drawGlyph(positiveGlyph, x, y, r, sx, sy);
		}

		// draw digits
		x = drawDigits(x, y, r, sx, sy, digitsBuffer, numDigits);

		// draw fraction digits
		if (numFractionDigits > 0) {
			x = drawGlyph(pointGlyph, x, y, r, sx, sy);
			x = drawDigits(x, y, r, sx, sy, fractionBuffer, numFractionDigits);
		}

		if (hasPrefix) {
			x = drawGlyph(glyphs[13], x, y, r, sx, sy);
		}

		if (hasSuffix) {
			drawGlyph(glyphs[15], x, y, r, sx, sy);
		}
	}

	private float drawGlyph(TextureEntry glyph, float x, float y, float r,
			float sx, float sy) {
		cursor.setTexture(glyph);
		cursor.draw(x, y, r, sx, sy);
		// Advances by the glyph's own scaled width, which drawDigits combines with its offset.
		return x + glyph.width * scale;
	}

	private float drawDigits(float x, float y, float r, float sx, float sy,
			int digitsBuffer[], int numDigits) {
		// Buffers store the least significant digit first, so walking backwards draws the most
		// significant digit first. In fixed-width mode the offset right-aligns each glyph in its
		// cell: width 10, glyph width 6 and scale 1 give offset 4 and advance 6, a 10-unit step.
		for (int i = numDigits - 1; i >= 0; i--) {
			TextureEntry glyph = glyphs[digitsBuffer[i]];
			float xoffset;
			if (fixedWidth) {
				xoffset = (width - glyph.width) * scale;
			} else {
				xoffset = 0;
			}
			x = drawGlyph(glyph, x + xoffset, y, r, sx, sy);
		}
		return x;
	}

	/**
	 * Fills digits least significant first and returns the count to draw, padding with zeros up to
	 * minDigits; 407 with minDigits 5 gives 7,0,4,0,0 and returns 5. A value of zero still yields
	 * one digit. A -1 marks the end of the real digits when there is room and no padding
	 * overwrites it.
	 */
	public static int splitDigits(int value, int[] digits, int minDigits) {
		// split digits
		int numValidDigits = 0;
		do {
			int digit = value % 10;
			value = value / 10;
			digits[numValidDigits] = digit;
			numValidDigits++;
		} while (value > 0 && numValidDigits < digits.length);

		if (DebugAsserts.ENABLED) {
			DebugAsserts.checkWithMessage(value == 0,
					"Not enough digit space for all numbers, number was");
		}
		// sentinel
		if (numValidDigits < digits.length) {
			digits[numValidDigits] = -1;
		}

		// verify minimum size
		int numDigits = numValidDigits;
		if (minDigits > 0) {
			numDigits = Math.max(numValidDigits, minDigits);
			while (numValidDigits < minDigits) {
				digits[numValidDigits] = 0;
				numValidDigits++;
			}
		}
		return numDigits;
	}
}
