/*
 * Renders text as one texture per character: each distinct character is measured with an Android
 * Paint, gets a generated texture from the TextureLibrary through a TextDecoder, and is cached as
 * a GlyphEntry keyed by that character. Measuring strings, reading digit widths and fetching
 * textures all go through getGlyph, so even measuring registers a texture for each character not
 * seen before. Widths and line height are divided by the context scale, so callers work in
 * unscaled units while the Paint draws at scaled pixel size.
 */
package game;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.opengl.TextureLibrary;

import java.util.HashMap;

public class ArbitraryTextSystem {

    /** Display-committed text */
    private final HashMap<Character, GlyphEntry> digitTextures = new HashMap<Character, GlyphEntry>();
    private final HashMap<String, TextureEntry> labels = new HashMap<String, TextureEntry>();
    
    private final Paint paint;
    private final TextureLibrary library;
    private final float ascent; 
    private final float descent; 
    private final float digitWidth;
    private final float lineHeight;
    private final TextBitmapRenderer bitmapCache;
    /**
     * One-element buffers reused by measureGlyphWidth to avoid allocating per call; because they
     * are shared, measurements must not overlap across threads.
     */
    private final char[] charBuffer = new char[1];
    private final float[] widthBuffer = new float[1];
    public final float textSize;
    
    public ArbitraryTextSystem(TextureLibrary library, float textSize) {
    	// Defaults to white text and a value of 0, which createPaint treats as no shadow.
    	this(library, textSize, Color.WHITE, 0);
    }

    public ArbitraryTextSystem(TextureLibrary library, float textSize, int color, int ellipsisGroupSize) {
		super();
		this.textSize = textSize;
		this.library = library;
		
		this.paint = createPaint(textSize, color, ellipsisGroupSize);
		// Paint.ascent() is negative above the baseline, so negating it stores a positive
		// distance.
		this.ascent = -paint.ascent();
		this.descent = paint.descent();
		this.bitmapCache = new TextBitmapRenderer(Bitmap.Config.ARGB_4444, ellipsisGroupSize);
		
		// Measuring '0' here also caches that glyph and its texture during construction.
		this.digitWidth = measureChar('0');
		// Height of a one-line "0" layout converted to unscaled units, e.g. 48 px at scale 2 gives
		// 24.
		this.lineHeight = bitmapCache.createLayout(paint, new String[] { "0" }).height / GLRegistry.contextParameters.scale;
	}

	public TextLayout createLabel(final String str, final float x, final float y, final int anchor, final int color, final boolean useParams) {
		// The layout comes from the drawable factory's shared pool and is returned to the caller
		// after being passed to the sprite renderer.
		final TextLayout layout = GLRegistry.drawableFactory.stringPool.acquire();
        layout.configure(str, this);
        layout.setColor(color);
        GLRegistry.spriteRenderer.drawTexture(layout, x, y, anchor, useParams);
        return layout;
    }

    public float measureText(String str) {
    	if (str == null) {
    		throw new IllegalArgumentException("null text");
    	}
    	return measureRange(str, 0, str.length());
    }

    /**
     * Sums per-character widths from start inclusive to end exclusive, so kerning between
     * characters is ignored; start >= end returns 0 and indices outside the string throw from
     * charAt.
     */
    public float measureRange(String str, int start, int end) {
    	if (str == null) {
    		throw new IllegalArgumentException("null text");
    	}
    	
        float result = 0;
        for (int i = start; i < end; ++i) {
        	result += measureChar(str.charAt(i));
        }
        return result;
    }
        
	public float getLineHeight() {
		return this.lineHeight;
	}
	
	public float getDigitWidth(int i) {
		// Expects a digit 0 to 9; other values map to other characters, e.g. 10 gives ':'.
		return getDigitGlyph(i).width;
	}

	
	/**
	 * 
	 * @param textSize From the owner
	 * @param color
	 * @param ellipsisGroupSize Shadow offset; 0 disables the shadow
	 * @return
	 */
	public static Paint createPaint(float textSize, int color, float ellipsisGroupSize) {
		Paint paint = new Paint();
        // Size is scaled and truncated to whole pixels, e.g. 12 at scale 1.5 gives 18.
        paint.setTextSize((int) (textSize * GLRegistry.contextParameters.scale));
        paint.setAntiAlias(true);
        paint.setTypeface(GLRegistry.activity.getTypeface());
        paint.setColor(color);
        
        /* 0 disables shadow */
        if (ellipsisGroupSize > 0f) {
        	// Black shadow with radius 1, offset by the same amount in x and y.
        	paint.setShadowLayer(1, ellipsisGroupSize, ellipsisGroupSize, Color.BLACK);
        }
        return paint;
	}
	
    
    public float measureChar(char c) {
    	return getGlyph(c).width;
    }
    
    public TextureEntry getCharTexture(char c) {
    	TextureEntry result = getGlyph(c).texture;
    	/* Crusty, ensures that texture are loaded. */
    	result.load();
    	return result;
    }
    
    private char normalizeChar(char c) {
    	/* Characters are currently used as they are */
    	return c;
    }
    
    private GlyphEntry getDigitGlyph(int i) {
    	return getGlyph((char) ('0' + i));
    }
    
    private GlyphEntry getGlyph(char c) {
    	c = normalizeChar(c);
    	// The width is measured on every call but only used when the glyph is not cached yet.
    	float w = measureGlyphWidth(c);
        GlyphEntry entry = digitTextures.get(c);

        if (entry == null) {
			TextDecoder decoder = new TextDecoder(bitmapCache, paint, new String[] { String.valueOf(c) });
			TextureEntry tex = library.loadGeneratedTexture(decoder, TextureLibrary.TileType.UNTILED, TextureLibrary.RenderType.DEFAULT_NICE);
			tex.debugInfo = String.valueOf(c) + " (Size" + textSize + ")";
			
			// Stored width is unscaled so it matches getLineHeight units.
			entry = new GlyphEntry(this, tex, w / GLRegistry.contextParameters.scale);
			
			digitTextures.put(c, entry);
		}

		return entry;
	}
    
    private float measureGlyphWidth(char c) {
    	c = normalizeChar(c);
    	
    	charBuffer[0] = c;
    	paint.getTextWidths(this.charBuffer, 0, 1, this.widthBuffer);
    	return widthBuffer[0];
    }

    /**
     * Loads the textures for every character of the text.
     * @param str
     */
	public void preloadText(String str) {
		for (int i = 0; i < str.length(); ++i) {
			getCharTexture(str.charAt(i));
		}
	}
	
	
	
	/**
	 * For debugging 
	 */
	@Override
	public String toString() {
		return "ArbitraryTextSystem [textSize=" + textSize + ", #mDigitTextures=" + digitTextures.size() + ", #labels=" + labels.size() + "]";
	}
}
