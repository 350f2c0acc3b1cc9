/*
 * Keeps a cache of named texture entries and, for each one, decodes a bitmap through its decoder,
 * flips it vertically, pads it to power-of-two size when needed and uploads it to GL with optional
 * extra mip levels. The load methods go through createTexture, which tries an immediate upload
 * through the static GLState.gl10 handle and, on OutOfMemoryError, only records sizes from a
 * bounds-only decode. loadPendingTextures uploads every entry not yet loaded while needsLoad is
 * set; releaseTexturesGl deletes the GL names and unloadTextures just forgets them, and both set
 * needsLoad so the next pass uploads again. After upload each entry gets a mesh: padded textures
 * get their own grid mesh and full-size ones share a single quad.
 */
package dk.lantevik.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.opengl.GLU;
import android.opengl.GLUtils;

import game.BitmapDecoder;
import game.Bitmaps;
import game.DebugAsserts;
import game.GLState;
import game.GridMesh;
import game.LogTimer;
import game.Logger;
import game.MathUtils;
import game.ProfileSection;
import game.QuadFactory;
import game.StreamDecoder;
import game.TextureEntry;
import game.TextureMap;
import game.ThreadChecker;
import game.VboList;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/** Creates and manages textures. Pending textures are uploaded to opengl by
 * {@link #loadPendingTextures(GL10)}.
 */
public class TextureLibrary {
	
	/**
	 * Starts true so the first loadPendingTextures pass uploads whatever is pending; cleared after
	 * a pass and set again by releaseTexturesGl and unloadTextures.
	 */
	private boolean needsLoad = true;

	/**
	 * Handed to every mesh created here, and reloaded, unloaded or cleared together with the
	 * textures so meshes follow the same GL lifecycle.
	 */
	private final VboList glStateTracker;

	/**
	 * One quad shared by all entries whose crop is exactly 1 by 1; created lazily in
	 * assignRenderBatch and dropped by disposeAll.
	 */
	private GridMesh sharedBatch;
	
	private static final StreamDecoder defaultDecoder = new StreamDecoder();
	
	/**
	 * Counts down from -2, so generated names run "custom_-2", "custom_-3" and so on; only touched
	 * inside the synchronized generateCustomId.
	 */
	private static int nextCustomId = -2;
	
	/** Use to flip the textures for proper rendering. */
	public static final Matrix flipMatrix = new Matrix();
	
	static {
		// A Y scale of -1 turns the bitmap upside down when passed to Bitmap.createBitmap in
		// loadTextureData, so rows reach GL in reverse order.
		flipMatrix.postScale(1f, -1f);
	}
	
	/**
	 * Shared by every decode; its inJustDecodeBounds flag is switched by the out-of-memory path in
	 * createTexture and reset at the start of loadTextureData.
	 */
	private final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
	
	/**
	 * One-slot buffer reused for glGenTextures and glDeleteTextures so no array is allocated per
	 * call; being shared, those calls must not overlap.
	 */
	private final int[] tempIntArray;
	
	private final TextureMap textureCache;
	
	private final Context context;
	
	/** Autogenerates names for custom textures. */
	public static final synchronized String generateCustomId() {
		// Post-decrement returns the current counter and then lowers it, so no two calls get the
		// same name.
		return "custom_" + (nextCustomId--);
	}
	
	public TextureLibrary(Context context) {
		this(context, 64);
	}
	
	public TextureLibrary(Context context, int textureCacheLimit) {
		// RGB_565 is a 16-bit format without alpha, and turning off inScaled keeps density scaling
		// from changing the decoded pixel size.
		decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
		decodeOptions.inScaled = false;
		
		this.context = context;
		this.textureCache = new TextureMap(textureCacheLimit);
		this.tempIntArray = new int[1];
		this.glStateTracker = new VboList();
	}
	
	/** Retrieves the named texture, creating it if it doesn't exist yet. */
	public TextureEntry loadTexture(String textureName, TileType type, RenderType renderType) {
		if (DebugAsserts.ENABLED) {
			DebugAsserts.checkWithMessage(textureName != null, "Cannot allocate resource with negative id");
		}
		
		// A cached entry is returned unchanged; only a new one is built, with the default stream
		// decoder and a single level.
		TextureEntry texture = getTexture(textureName);
		if (texture == null) {
			texture = createTexture(textureName, type, renderType, defaultDecoder, 1);
		}
		
		// Requesting an existing name with a different tile type does not retile it; in debug
		// builds the mismatch fails here.
		if (DebugAsserts.ENABLED) {
			DebugAsserts.checkWithMessage(texture.tileS == (type == TileType.TILED || type == TileType.TILE_S_ONLY), "Previously created texture created with different tiling rule");
			DebugAsserts.checkWithMessage(texture.tileT == (type == TileType.TILED || type == TileType.TILE_T_ONLY), "Previously created texture created with different tiling rule");
		}
		return texture;
	}
	
	/** Retrieves the named texture, creating it with a custom bitmap provider if it doesn't exist yet. */
	public TextureEntry loadTextureWithDecoder(String id, BitmapDecoder decoder, TileType type, RenderType renderType) {
		if (decoder == null) {
			throw new IllegalArgumentException("decoder was null");
        }
		
		TextureEntry texture = getTexture(id);
		if (texture == null) {
			texture = createTexture(id, type, renderType, decoder, 1);
			texture.debugInfo = decoder.toString();
		}
		return texture;
	}
	
	public TextureEntry loadTextureWithMipLevels(String id, BitmapDecoder decoder, TileType type, int mipLevels) {
		if (decoder == null) {
			throw new IllegalArgumentException("decoder was null");
        }
		
		TextureEntry texture = getTexture(id);
		if (texture == null) {
			// Forced to DEFAULT_NICE because createTexture rejects more than one manual level with
			// any other render type.
			texture = createTexture(id, type, RenderType.DEFAULT_NICE, decoder, mipLevels);
		}
		return texture;
	}
	
	public TextureEntry loadGeneratedTexture(BitmapDecoder decoder, TileType type, RenderType renderType) {
		// Each call makes a fresh name, so it never hits an existing cache entry.
		String id = generateCustomId();
		return loadTextureWithDecoder(id, decoder, type, renderType);
	}
	
	/**
	 * Throws if a tiled axis is not a power of two. Otherwise true when the device supports
	 * non-power-of-two textures and both sides are even, or when both are powers of two; for
	 * example 100x64 passes with that support, while 101x64 or a device without it returns false
	 * and gets padded.
	 */
	private static boolean isPowerOfTwoCompatible(Bitmap bitmap, TextureEntry entry) {
		int bw = bitmap.getWidth();
		int bh = bitmap.getHeight();
		boolean pot_w = MathUtils.isPowerOfTwo(bw);
		boolean pot_h = MathUtils.isPowerOfTwo(bh);
		if ((!pot_w && entry.tileS) || (!pot_h && entry.tileT)) {
			String msg = "Texture uses tiling but it isn't power of two. It must be power of two for tiling to work properly: w="+bw+", h="+bh + "," + entry;
			throw new IllegalStateException(msg);
		}
		return (GLRegistry.contextParameters.supportsNonPowerOfTwo && (bw % 2) == 0 && (bh % 2) == 0) || (pot_w && pot_h); 
	}
	
	/**
	 * Each side is raised to the next power of two and the source is drawn at the origin, so
	 * 100x60 becomes 128x64 with the image in one corner and the rest left as created.
	 */
	public static Bitmap toPowerOfTwoBitmap(Bitmap bitmap) {
		Bitmap.Config config = Bitmaps.getConfigOf(bitmap); // lets us preserve the color config
		int ptwo_w = MathUtils.nextPowerOfTwo(bitmap.getWidth());
		int ptwo_h = MathUtils.nextPowerOfTwo(bitmap.getHeight());
		Bitmap ptwo = Bitmaps.createBitmap(ptwo_w, ptwo_h, config);
		Canvas ptwoCanvas = new Canvas(ptwo);
		Bitmaps.withoutDensity(ptwoCanvas);
		ptwoCanvas.drawBitmap(bitmap, 0, 0, null);
		return ptwo;
	}
	
	public void loadPendingTextures(GL10 gl) {
		if (DebugAsserts.ENABLED) {
			ThreadChecker.assertOnSurfaceThread();
		}
		
		// Runs on every call, even when no texture is pending.
		glStateTracker.reload(gl);
		
		if (needsLoad) {
			if (Logger.debug) {
				Logger.log("FourPixels", "Started loading textures");
			}
			
			TextureEntry[] textures = textureCache.getTable();
			for (int i = 0; i < textures.length; i++) {
				TextureEntry entry = textures[i];
				// Entries whose name is the EMPTY_NAME sentinel, compared by reference, are
				// skipped.
				if (entry != null && entry.name != TextureEntry.EMPTY_NAME) {
					if (!entry.loaded) {
						uploadTexture(gl, entry);
					}
				}
			}
			
			needsLoad = false;
			
			if (Logger.debug) {
				Logger.log("FourPixels", "Finished loading textures");
			}
		}
	}
	
	public void uploadTexture(GL10 gl, TextureEntry entry) {
		loadTextureData(gl, entry);
	}
	
	/** Unloads the textures from opengl, resources can be reallocated by calling {@link #loadPendingTextures(GL10)}. */
	public void releaseTexturesGl(GL10 gl) {
		// Entries stay in the cache with their decoders, so only GL names are lost and the next
		// loadPendingTextures pass uploads them again.
		glStateTracker.unload(gl);
		
		TextureEntry[] textures = textureCache.getTable();
		for (int i = 0; i < textures.length; i++) {
			if (textures[i] != null) {
				unloadTexture(gl, textures[i]);
			}
		}
		needsLoad = true;
	}
	
	/** Unloads texture from opengl / gpu. */
	public void releaseTexture(GL10 gl, String resourceName) {
		TextureEntry entry = getTexture(resourceName);
		if (entry != null) {
			unloadTexture(gl, entry);
			entry.reset();
		}
	}
	
	/** Unloads texture from opengl / gpu. */
	public void unloadTexture(GL10 gl, TextureEntry entry) {
		// Only loaded entries hold a textureIds array; one GL texture per level is deleted.
		if (entry.name != TextureEntry.EMPTY_NAME && entry.loaded) {
			int[] textureIds = entry.textureIds;
			for (int i = 0; i < textureIds.length; i++) {
				deleteGlTexture(gl, textureIds[i]);
			}
			entry.loaded = false;
			entry.textureIds = null;
		}
	}
	
	private void deleteGlTexture(GL10 gl, int textureId) {
		if (DebugAsserts.ENABLED) {
			DebugAsserts.check(textureId != -1);
		}
		tempIntArray[0] = textureId;
		gl.glDeleteTextures(1, tempIntArray, 0);
		if (DebugAsserts.ENABLED) {
			int error = gl.glGetError();
			DebugAsserts.checkWithMessage(error == 0, "GLError: " + error + " (" + GLU.gluErrorString(error) + ")");
		}
	}
	
	/** Marks all textures as not loaded without deleting them from opengl, so they are
	 *  reloaded by {@link #loadPendingTextures(GL10)}.
	 */
	public void unloadTextures() {
		// Drops ids without any GL call, so it needs no GL handle; the old names are not deleted.
		glStateTracker.unloadAll();
		
		TextureEntry[] textures = textureCache.getTable();
		for (int i = 0; i < textures.length; i++) {
			TextureEntry entry = textures[i];
			if (entry != null && entry.name != TextureEntry.EMPTY_NAME) {
				if (entry.loaded) {
					entry.textureIds = null;
					entry.loaded = false;
				}
			}
		}
		needsLoad = true;
	}
	
	/** Resets all textures and batch resources. */
	public void disposeAll() {
		glStateTracker.clear();
		TextureEntry[] textures = textureCache.getTable();
		for (int i = 0; i < textures.length; i++) {
			if (textures[i] != null) {
				textures[i].reset();
			}
		}
		sharedBatch = null;
	}
	
	/** Must be called when the GL context is running. Otherwise invoking this method
	 *  will result in memory leaks.
	 */
	public void disposeAllGl(GL10 gl) {
		// GL names must be deleted while entries still hold their ids; disposeAll resets the
		// entries afterwards.
		releaseTexturesGl(gl);
		disposeAll();
	}
	
	private TextureEntry loadTextureData(GL10 gl, TextureEntry entry) {
		if (DebugAsserts.ENABLED) {
			DebugAsserts.checkWithMessage(gl != null, "gl null");
			DebugAsserts.checkWithMessage(context != null, "context null");
			DebugAsserts.checkWithMessage(entry != null, "texture null");
		}
		
		// Already uploaded entries and EMPTY_NAME entries are returned untouched, so repeated
		// calls cost nothing.
		if (entry.loaded || entry.name == TextureEntry.EMPTY_NAME) {
			return entry;
		}
		
		if (Logger.debug) {
			Logger.log("FourPixels", "Loading texture: " + entry.debugInfo);
		}
		
		BitmapDecoder decoder = entry.resourceHandle;
		if (decoder == null) {
			throw new IllegalStateException("Texture decoder was null");	
		}
		
		if (Logger.profiling) {
			LogTimer.startTimer(ProfileSection.DECODE_BITMAP);
		}
		// Must be cleared here because the out-of-memory path in createTexture leaves the shared
		// options in bounds-only mode.
		decodeOptions.inJustDecodeBounds = false;
		
		Bitmap decodedBitmap = decoder.decode(context, entry.name, decodeOptions);
		// Width -1 is set only by createTexture, so sizes and the level count are computed on the
		// first decode and kept on later reloads. levelCount holds the requested maximum until
		// computeMipLevels caps it here.
		if (entry.width == -1) {
			// The logical size is the decoded size divided by the decoder's prescale factor. For
			// example, a 256-pixel-wide decode with decoder scale 2 gives width 128.
			entry.width = decodedBitmap.getWidth() / decoder.getScaleX();
			entry.height = decodedBitmap.getHeight() / decoder.getScaleY();
			
			entry.prescale = decoder.getScaleX();
			entry.prescaled = decoder.getScaleY() != 1 || decoder.getScaleX() != 1; 
			entry.levelCount = computeMipLevels(entry.levelCount, decodedBitmap.getWidth(), decodedBitmap.getHeight());
		}
		
		// The decoder's own bitmap is recycled after copying only when isCacheable returns true.
		boolean recycle = decoder.isCacheable();
		Bitmap bitmap = Bitmap.createBitmap(decodedBitmap, 0, 0, decodedBitmap.getWidth(), decodedBitmap.getHeight(), flipMatrix, false);
		if (recycle) {
			decodedBitmap.recycle();
		}
		decodedBitmap = null;
		
		if (Logger.profiling) {
			LogTimer.stopTimer(ProfileSection.DECODE_BITMAP);
		}
		
		entry.textureIds = new int[entry.levelCount];
		entry.croppedWidths = new int[entry.levelCount];
		entry.croppedHeights = new int[entry.levelCount];
		entry.croppedWidths[0] = bitmap.getWidth();
		entry.croppedHeights[0] = bitmap.getHeight();
		// Falls back to the flipped bitmap's size when the scale division gave zero, for example a
		// 1-pixel decode with scale 2.
		if (entry.width == 0 || entry.height == 0) {
			entry.width = entry.croppedWidths[0];
			entry.height = entry.croppedHeights[0];
		}
		
		boolean needsPowerOfTwo = !isPowerOfTwoCompatible(bitmap, entry);
		Bitmap srcBitmap = bitmap;
		Bitmap convertedBitmap;
		if (needsPowerOfTwo) {
			if (Logger.profiling) {
				LogTimer.startTimer(ProfileSection.POWER_OF_TWO_CONVERT);
			}
			
			bitmap = toPowerOfTwoBitmap(srcBitmap);
			// The unpadded copy is recycled at once; the isRecycled check further down keeps it
			// from being recycled twice.
			srcBitmap.recycle();
			
			if (Logger.profiling) {
				LogTimer.stopTimer(ProfileSection.POWER_OF_TWO_CONVERT);
			}
			convertedBitmap = bitmap;
		} else {
			convertedBitmap = null;
		}
		// Fraction of the texture the image covers: 100 pixels in a 128-wide texture gives
		// 0.78125, and an unpadded texture gives exactly 1.
		entry.cropX = entry.croppedWidths[0] / (float) bitmap.getWidth();
		entry.cropY = entry.croppedHeights[0] / (float) bitmap.getHeight();
		entry.scratch = new int[entry.levelCount];
		
		// Each manual level becomes a separate GL texture in textureIds, not a mip level inside
		// one texture.
		entry.textureIds[0] = createGlTexture(gl, bitmap, entry.renderType, entry.tileS, entry.tileT);
		
		boolean cropped = true;
		GLState.setCropRect(gl, entry, entry.croppedWidths[0], entry.croppedHeights[0], 0, cropped);
		
		// Texture sizes halve from the padded bitmap while crop sizes halve from the image: with
		// levelCount 3 and 100x60 padded to 128x64, level 1 is 64x32 cropped to 50x30 and level 2
		// is 32x16 cropped to 25x15.
		int mipH = (bitmap.getHeight()/2);
		int mipW = (bitmap.getWidth()/2);
		
		int level = 1;
		// Stops at levelCount or when both sides reach zero; Math.max keeps the shorter side at 1
		// while the longer keeps shrinking.
		while ((mipH >= 1 || mipW >= 1) && level < entry.levelCount) {
			mipW = Math.max(mipW, 1);
			mipH = Math.max(mipH, 1);
			if (DebugAsserts.ENABLED) {
				DebugAsserts.checkWithValue(GLRegistry.contextParameters.supportsNonPowerOfTwo || (MathUtils.isPowerOfTwo(mipW) && MathUtils.isPowerOfTwo(mipH)), mipW +"," + mipH, entry);
			}
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, mipW, mipH, true);
			entry.croppedWidths[level] = entry.croppedWidths[level-1] / 2;
			entry.croppedHeights[level] = entry.croppedHeights[level-1] / 2;
			entry.textureIds[level] = createGlTexture(gl, scaled, entry.renderType, entry.tileS, entry.tileT);
			GLState.setCropRect(gl, entry, entry.croppedWidths[level], entry.croppedHeights[level], level, cropped);
			scaled.recycle();
			scaled = null;
			level++;
			
			mipH = (mipH/2);
			mipW = (mipW/2);
		}
		
		if (convertedBitmap != null) {
			convertedBitmap.recycle();
		}
		if (!srcBitmap.isRecycled()) {
			srcBitmap.recycle();
		}
		srcBitmap = null;
		bitmap = null;
		
		// glGetError is checked once, after all levels are uploaded.
		checkGlError(gl, entry);
		entry.loaded = true;
		
		if (Logger.verbose) {
			Logger.log("FourPixels", "Loaded texture, w=" + entry.width + ", h=" + entry.height);
		}
		
		// Runs after loaded is set, because the crop values it tests are filled in above.
		assignRenderBatch(entry);
		
		return entry;
	}
	
	private int createGlTexture(GL10 gl, Bitmap bitmap, RenderType renderType, boolean tileS, boolean tileT) {
		tempIntArray[0] = -1;
		gl.glGenTextures(1, tempIntArray, 0);
		int textureId = tempIntArray[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
		
		int minFilter = 0;
		boolean mipmapGeneration = false;
		// DEFAULT_NICE filters linearly without GL mipmaps; the two mipmap types choose nearest or
		// linear blending between levels, and any other value throws.
		switch (renderType) {
			case DEFAULT_NICE: {
				minFilter = GL10.GL_LINEAR; 
				mipmapGeneration = false;
				break;
			}
			case MIPMAP_FAST: {
				minFilter = GL10.GL_LINEAR_MIPMAP_NEAREST;
				mipmapGeneration = true;
				break;
			}
			case MIPMAP_SMOOTH_SWITCHING: {
				minFilter = GL10.GL_LINEAR_MIPMAP_LINEAR;
				mipmapGeneration = true;
				break;
			}
			default: {
				throw new IllegalStateException("" + renderType);
			}
		}
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, minFilter);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, tileS ? GL10.GL_REPEAT : GL10.GL_CLAMP_TO_EDGE);
        gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, tileT ? GL10.GL_REPEAT : GL10.GL_CLAMP_TO_EDGE);
        // MODULATE multiplies the texture color by the incoming vertex or fragment color.
        gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,	GL10.GL_MODULATE);
        if (mipmapGeneration) {
        	uploadWithMipmaps(gl, bitmap);
        } else {
        	uploadMipLevel(gl, bitmap, 0);
        }
        return textureId;
	}
	
	
	private void checkGlError(GL10 gl, TextureEntry entry) {
		int error = gl.glGetError();
		if (error != 0) {
			String msg = "GLError: " + error + " (" + GLU.gluErrorString(error) + "): " + entry.name;
			if (Logger.errorsEnabled) {
				Logger.error("FourPixels", msg);
			}
			if (DebugAsserts.ENABLED) {
				DebugAsserts.checkWithMessage(error == 0, msg);
			}
		}
	}
	
	private static void uploadWithMipmaps(GL10 gl, Bitmap bitmap) {
		// GL_GENERATE_MIPMAP has to be set before level 0 is uploaded so the driver builds the
		// other levels from that upload.
		boolean supportsGenerateMipmap = GLRegistry.contextParameters.isMipmapEnabled();
		if (supportsGenerateMipmap) {
			gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL11.GL_GENERATE_MIPMAP, GL10.GL_TRUE);
		}
		uploadMipLevel(gl, bitmap, 0);
		
		if (!supportsGenerateMipmap) {
			// no hardware mipmap generation, so upload scaled down levels by hand
	        int mipH = (bitmap.getHeight()/2);
			int mipW = (bitmap.getWidth()/2);
			int level = 1;
	    	// Builds the whole chain down to 1x1: 128x64 gives levels 1 to 7, from 64x32 to 1x1,
	    	// each scaled from the full bitmap.
	    	while (mipH >= 1 || mipW >= 1) {
	        	mipH = Math.max(mipH, 1);
	        	mipW = Math.max(mipW, 1);
	        	Bitmap scaled = Bitmap.createScaledBitmap(bitmap, mipW, mipH, true);
	        	uploadMipLevel(gl, scaled, level);
	        	scaled.recycle();
	        	scaled = null;
	        	level++;
	        	mipH = (mipH/2);
	        	mipW = (mipW/2);
			}
		}
	}
	
	private static void uploadMipLevel(GL10 gl, Bitmap bitmap, int level) {
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, level, bitmap, 0);
	}
	
	private void assignRenderBatch(TextureEntry entry) {
		// Exact float comparison; a crop of exactly 1 only happens when no padding was added.
		if (entry.cropX != 1f || entry.cropY != 1f) {
			// An entry with no mesh or the shared quad gets its own 1x1 grid mesh; an entry that
			// already owns one keeps and refills it.
			if (entry.mesh == null || entry.mesh == sharedBatch) {
				entry.mesh = GridMesh.create(1, 1, true, false, glStateTracker);
			}
			entry.mesh.setQuadRect(0, 0, 0f, 0f, 1f, 1f);
			entry.mesh.setQuadTexture(0, 0, entry);
		} else {
			if (sharedBatch == null) {
				sharedBatch = QuadFactory.createQuad(glStateTracker, true, false);
			}
			// A private mesh is released before the entry switches to the shared quad.
			if (entry.mesh != null && entry.mesh != sharedBatch) {
				entry.mesh.release();
				entry.mesh = null;
			}
			entry.mesh = sharedBatch;
		}
	}
	
	public TextureEntry getTexture(String textureId) {
		return textureCache.get(textureId);
	}
	
	private TextureEntry createTexture(String id, TileType type, RenderType renderType, BitmapDecoder decoder, int mipLevels) {
		// Reached only after getTexture returned null; every field below is overwritten, so
		// nothing is kept from a reused slot.
		TextureEntry texture = textureCache.getOrCreate(this, id);
		// This check runs after getOrCreate, so the slot is already taken when the exception is
		// thrown.
		if (mipLevels > 1 && renderType != RenderType.DEFAULT_NICE) {
			throw new IllegalArgumentException("Manual mipmapping may not be used with opengl mipmapping");
		}
		
		texture.name = id;
		texture.textureIds = null;
		texture.croppedWidths = null;
		texture.croppedHeights = null;
		texture.loaded = false;
		texture.resourceHandle = decoder;
		texture.tileS = TileType.TILED == type || TileType.TILE_S_ONLY == type;
		texture.tileT = TileType.TILED == type || TileType.TILE_T_ONLY == type;
		texture.renderType = renderType;
		texture.debugInfo = null;
		
		if (Logger.profiling) {
			LogTimer.startTimer(ProfileSection.CREATE_TEXTURE);
		}
	
		// -1 tells loadTextureData to compute the sizes and cap levelCount on the first decode.
		texture.width = -1;
		texture.height = -1;
		// overwritten in load routine
		texture.levelCount = mipLevels;
		try {
			// Uploads at once through the static GL handle instead of waiting for
			// loadPendingTextures.
			uploadTexture(GLState.gl10, texture);
		} catch (OutOfMemoryError oom) {
			// If decoding runs out of memory, a bounds-only decode still fills in size, prescale
			// and level count; the entry stays not loaded.
			decodeOptions.inJustDecodeBounds = true;
			decoder.decode(context, texture.name, decodeOptions);
			texture.width = decodeOptions.outWidth / decoder.getScaleX();
			texture.height = decodeOptions.outHeight / decoder.getScaleY();
			texture.prescale = decoder.getScaleX();
			texture.prescaled = decoder.getScaleY() != 1 || decoder.getScaleX() != 1;
			texture.levelCount = computeMipLevels(texture.levelCount, decodeOptions.outWidth, decodeOptions.outHeight);
			decodeOptions.inJustDecodeBounds = true;
		}
		
		if (Logger.profiling) {
			LogTimer.stopTimer(ProfileSection.CREATE_TEXTURE);
		}
		
		return texture;
	}
	
	/**
	 * Counts halvings from the next power of two of the longer side down to 1: 100x60 gives 128
	 * and eight levels, capped by maxLevels, so a maximum of 1 always yields 1.
	 */
	private int computeMipLevels(int maxLevels, int w, int h) {
		int mipLevels = 1;
		w = MathUtils.nextPowerOfTwo(Math.max(w, h));
		while (w > 1) {
			w /= 2;
			mipLevels++;
		}
		return Math.min(maxLevels, mipLevels);
	}

	/**
	 * Only DEFAULT_NICE may be combined with more than one manual mip level; the others use GL
	 * mipmapping.
	 */
	public enum RenderType {
		DEFAULT_NICE, MIPMAP_FAST, MIPMAP_SMOOTH_SWITCHING
	}

	/**
	 * TILED repeats on both axes, TILE_S_ONLY and TILE_T_ONLY on one, and UNTILED clamps both; a
	 * repeating axis must have a power-of-two size.
	 */
	public enum TileType {
		UNTILED, TILED, TILE_S_ONLY, TILE_T_ONLY
	}
}
