/*
 * Renders each character of a fixed set into its own generated texture and keeps the widest digit
 * glyph as one shared digit width. The constructor builds one paint from the text size times the
 * density scale, then loads one texture per character through the library. Each draw method takes
 * a DigitLayout from the shared pool and fills it with the value, the glyph array and that width.
 * It then hands the layout to the shared sprite renderer and returns it to the caller.
 */
package game;

import android.graphics.Bitmap;
import android.graphics.Paint;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.opengl.GLRegistry.TextSize;
import dk.lantevik.opengl.TextureLibrary;
import dk.lantevik.opengl.TextureLibrary.RenderType;
import dk.lantevik.opengl.TextureLibrary.TileType;

public class BitmapFont extends AllocGuard {

  /**
   * Order matters: indices 0 to 9 must be the digits, because the digit width loop reads only
   * those and digitHeight reads index 0.
   */
  public static final String chars = "0123456789-.+%()";
  public final TextureEntry[] glyphs;
  private final float ascent;
  private final float descent;
  private final float digitWidth;

  public BitmapFont(TextureLibrary library, TextSize size, int rgb, int dropShadow) {
    glyphs = new TextureEntry[chars.length()];

    Paint paint = ArbitraryTextSystem.createPaint(size.size * GLRegistry.getDensityScale(), rgb, dropShadow);

    // Android reports ascent as a negative distance above the baseline, so negating it stores a
    // positive height.
    ascent = -paint.ascent();
    descent = paint.descent();

    TextBitmapRenderer glyphRenderer = new TextBitmapRenderer(Bitmap.Config.ARGB_4444, dropShadow);

    for (int i = 0; i < chars.length(); i++) {
      String c = chars.substring(i, i + 1);
      glyphs[i] = library.loadGeneratedTexture(
              new TextDecoder(glyphRenderer, paint,
                      new String[] {c}), TileType.UNTILED, RenderType.DEFAULT_NICE);
      glyphs[i].debugInfo = c;
    }

    // Float.MIN_VALUE is the smallest positive float, so the maximum starts just above zero; digit
    // widths 10, 12 and 11 give 12.
    float maxWidth = Float.MIN_VALUE;

    for (int i = 0; i < 10; i++) {
      maxWidth = Math.max(maxWidth, glyphs[i].width);
    }

    digitWidth = maxWidth;
  }

  public BitmapFont(TextureLibrary library, TextSize size) {
    // An rgb of -1 has every bit set, which is opaque white as a packed ARGB colour, and a drop
    // shadow of 0 is passed on.
    this(library, size, -1, 0);
  }


  public DigitLayout drawAligned(float amount, int digits, int digitsAfter, float x, float y, int zindex, int align) {
    // Converts a top-based y to the renderer's bottom-based y: game height 480, y 20 and glyph
    // height 16 give 444.
    y = GLRegistry.contextParameters.gameHeight - y - digitHeight();

    final DigitLayout digitLayout = GLRegistry.drawableFactory.numberPool.acquire();
    digitLayout.setFloatValue(amount, glyphs, digitWidth, digitsAfter);
    if (Logger.enabled) {
      digitLayout.setZOrder(ProfileSection.DIGIT_LAYOUT);
    }
    digitLayout.setMinDigits(digits);
    digitLayout.setIndex(align);
    GLRegistry.spriteRenderer.drawTexture(digitLayout, x, y, zindex, false);
    return digitLayout;
  }

  public DigitLayout draw(int value, float x, float y, int layer, int alignment, boolean middle) {
    final DigitLayout digitLayout = GLRegistry.drawableFactory.numberPool.acquire();
    digitLayout.setIntValue(value, glyphs, digitWidth);
    digitLayout.setIndex(alignment);
    GLRegistry.spriteRenderer.drawTexture(digitLayout, x, y, layer, middle);
    return digitLayout;
  }

  public DigitLayout drawFromTop(int value, float x, float y, int layer, int alignment, boolean middle) {
    // A middle-aligned y is passed through unchanged; only the non-middle case is flipped from the
    // top.
    if (!middle) {
      y = GLRegistry.contextParameters.gameHeight - y - digitHeight();
    }

    DigitLayout digitLayout = GLRegistry.drawableFactory.numberPool.acquire();
    digitLayout.setIntValue(value, glyphs, digitWidth);
    digitLayout.setIndex(alignment);
    GLRegistry.spriteRenderer.drawTexture(digitLayout, x, y, layer, middle);
    return digitLayout;
  }


  public float digitHeight() {
    return glyphs[0].height;
  }

  public float glyphWidth(int index) {
    return glyphs[index].width;
  }

  public float getDigitWidth() {
    return digitWidth;
  }

  public float getAscent() {
    // The ascent was measured in density-scaled pixels and is divided by the context scale before
    // it is returned.
    return ascent / GLRegistry.contextParameters.scale;
  }
}
