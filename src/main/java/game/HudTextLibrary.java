/*
 * Renders a fixed set of HUD messages into textures once, at construction, and can render more
 * strings later on demand. Each text goes through a TextDecoder that a TextureLibrary loads as a
 * generated, untiled texture. The decoder draws with a Paint built from the font scale and color
 * and with an ARGB_4444 bitmap configuration. The scale and color are kept so that later paints
 * match the ones used here. createSprite acquires a pooled DrawableBitmap for a texture and queues
 * it with the shared sprite renderer.
 */
package game;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;

import com.valdatro.slideandflyfull.R;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.opengl.TextureLibrary;
import dk.lantevik.opengl.TextureLibrary.RenderType;
import dk.lantevik.opengl.TextureLibrary.TileType;
import dk.lantevik.slideandfly.ressources.ScaledBitmapDefinitions;

public class HudTextLibrary extends AllocGuard {
	
	/**
	 * Unlike the other entries, this text comes from a string resource and uses
	 * RenderType.DEFAULT_NICE rather than ScaledBitmapDefinitions.textRenderType.
	 */
	public final TextureEntry asyncRealmText;
	
	public final TextureEntry realmText;
	public final TextureEntry swooshText;
	public final TextureEntry skyFlyText;
	
	public final TextureEntry mumTakingOffText;
	public final TextureEntry stealthText;
	public final TextureEntry fireModeText;
	public final TextureEntry startText;
	public final TextureEntry waitingText;
	public final TextureEntry burntText;
	public final TextureEntry fireballHitText;
	public final TextureEntry stealthUsedText;

	/**
	 * Kept, together with color, so that createText and getPaint rebuild the same paint the
	 * constructor used.
	 */
	private final float fontScale;
	private final int color;
	
	/**
	 * Create a library with a white font
	 * 
	 * @param library
	 * @param fontScale
	 */
	public HudTextLibrary(TextureLibrary library, float fontScale) {
		// White is the default color for this constructor.
		this(library, fontScale, Color.WHITE);
	}
	
	public HudTextLibrary(TextureLibrary library, float fontScale, int color) {
		this.fontScale = fontScale;
		this.color = color;
		
		// One paint and one bitmap configuration are shared by every TextDecoder created in this
		// constructor.
		Paint paint = buildPaint(fontScale, color);
		TextBitmapRenderer bitmapConfig = createBitmapConfig();
		
		asyncRealmText = library.loadGeneratedTexture(new TextDecoder(bitmapConfig, paint, R.string.hud_asyncRealm), TextureLibrary.TileType.UNTILED, TextureLibrary.RenderType.DEFAULT_NICE);
		
		realmText = library.loadGeneratedTexture(new TextDecoder(bitmapConfig, paint, "Realm"), TextureLibrary.TileType.UNTILED, ScaledBitmapDefinitions.textRenderType);
		swooshText = library.loadGeneratedTexture(new TextDecoder(bitmapConfig, paint, "Swoosh!"), TextureLibrary.TileType.UNTILED, ScaledBitmapDefinitions.textRenderType);
		skyFlyText = library.loadGeneratedTexture(new TextDecoder(bitmapConfig, paint, "SkyFly!"), TextureLibrary.TileType.UNTILED, ScaledBitmapDefinitions.textRenderType);
		
		mumTakingOffText = library.loadGeneratedTexture(new TextDecoder(bitmapConfig, paint, "Mum Taking Off"), TextureLibrary.TileType.UNTILED, ScaledBitmapDefinitions.textRenderType); 
		stealthText = library.loadGeneratedTexture(new TextDecoder(bitmapConfig, paint, "Mum delayed by Stealth"), TextureLibrary.TileType.UNTILED, ScaledBitmapDefinitions.textRenderType);
		fireModeText = library.loadGeneratedTexture(new TextDecoder(bitmapConfig, paint, "Fire Mode!"), TextureLibrary.TileType.UNTILED, ScaledBitmapDefinitions.textRenderType);
	    // The start prompt depends on whether the device has a touchscreen, which is checked only
	    // once, here.
	    String touchMessage = DeviceUtils.hasTouchscreen(GLRegistry.activity)?"Touch to Start":"Press key to start";
	    startText  = library.loadGeneratedTexture(new TextDecoder(bitmapConfig, paint, touchMessage), TextureLibrary.TileType.UNTILED, ScaledBitmapDefinitions.textRenderType);
		waitingText = library.loadGeneratedTexture(new TextDecoder(bitmapConfig, paint, "Waiting for opponents..."), TextureLibrary.TileType.UNTILED, ScaledBitmapDefinitions.textRenderType);
		
		burntText = library.loadGeneratedTexture(new TextDecoder(bitmapConfig, paint, "Burnt by opponents fireball!"), TextureLibrary.TileType.UNTILED, ScaledBitmapDefinitions.textRenderType);
		fireballHitText = library.loadGeneratedTexture(new TextDecoder(bitmapConfig, paint, "Your Fire Ball hit Opponent!"), TextureLibrary.TileType.UNTILED, ScaledBitmapDefinitions.textRenderType);
		stealthUsedText = library.loadGeneratedTexture(new TextDecoder(bitmapConfig, paint, "Opponnent used a Stealth potion!"), TextureLibrary.TileType.UNTILED, ScaledBitmapDefinitions.textRenderType);
	}
	
	/**
	 * Loads into GLRegistry.mainTextureLibrary, not into the library given to the constructor, and
	 * builds a fresh Paint and bitmap configuration on each call.
	 */
	public TextureEntry createText(String text) {
		Paint paint = buildPaint(fontScale, color);
		TextBitmapRenderer bitmapConfig = createBitmapConfig();
		return GLRegistry.mainTextureLibrary.loadGeneratedTexture(new TextDecoder(bitmapConfig, paint, text), TextureLibrary.TileType.UNTILED, ScaledBitmapDefinitions.textRenderType);
	}
	
	public static TextBitmapRenderer createBitmapConfig() {
		return new TextBitmapRenderer(Bitmap.Config.ARGB_4444, 1);
	}
	
	public Paint getPaint() {
		return buildPaint(fontScale, color);
	}
	
	public static Paint buildPaint(float f, int color) {
		Paint p = new Paint();
		// Text size is the font scale times the context scale, so a context scale of 2 with
		// fontScale 16 gives 32.
		p.setTextSize(GLRegistry.contextParameters.scale * f);
		p.setAntiAlias(true);
		p.setTypeface(GLRegistry.activity.getTypeface());
		p.setColor(color);
		// Adds a black shadow of radius 1, offset half a unit right and down.
		p.setShadowLayer(1, 0.5f, 0.5f, Color.BLACK);
		return p;
	}
	
	public DrawableBitmap createSprite(TextureEntry texture, float x, float y, int zOrder, int color) {
		return createSprite(texture, x, y, zOrder, color, false);
	}
	
	/**
	 * The sprite comes from the shared bitmap pool and is queued on GLRegistry.spriteRenderer at
	 * x, y with zOrder as its phase. In profiling builds its z order is first set to the HUD text
	 * profile section.
	 */
	public DrawableBitmap createSprite(TextureEntry texture, float x, float y, int zOrder, int color, boolean shouldFlip) {
		DrawableBitmap sprite = GLRegistry.drawableFactory.bitmapPool.acquire();
		if(Logger.PROFILING)sprite.setZOrder(ProfileSection.HUD_TEXT);
		sprite.setTexture(texture);
		sprite.setColor(color);
		sprite.setPixelSnap(true);
		GLRegistry.spriteRenderer.drawTexture(sprite, x, y, zOrder,shouldFlip);
		return sprite;
	}
	
	public int getColor() {
		return color;
	}
}
