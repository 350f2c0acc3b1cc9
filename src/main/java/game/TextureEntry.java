/*
 * Holds the load state, dimensions, crop factors, GL texture ids and mipmap data of one texture
 * owned by a TextureLibrary. reset sets every field back to an unloaded default, load hands the
 * entry to the library for upload, and getMipLevel picks a mipmap level from a drawing scale.
 */
package game;

import dk.lantevik.opengl.TextureLibrary;
import dk.lantevik.opengl.TextureLibrary.RenderType;

public class TextureEntry extends AllocGuard {

	public boolean loaded;
	public float width;
	public float height;
	public float cropX;
	public float cropY;
	public int[] croppedWidths;
	public int[] croppedHeights;
	private final TextureLibrary library;
	public int[] textureIds;
	public String name;
	/** The number of mipmap levels */
	public int levelCount;
	/** The level this texture is scaled to for mipmapping purposes */
	public float prescale;
	public boolean prescaled;
	public GridMesh mesh;
	public int[] scratch;
	public boolean tileS;
	public boolean tileT;
	public TextureLibrary.RenderType renderType;
	public BitmapDecoder resourceHandle;
	public Object debugInfo;


	public TextureEntry(TextureLibrary library) {
		this.library = library;
		reset();
	}

	public void reset() {
		name = EMPTY_NAME;
		textureIds = null;
		levelCount = 1;
		prescale = 1f;
		cropX = 1f;
		cropY = 1f;
		width = 0;
		height = 0;
		croppedWidths = null;
		croppedHeights = null;
		mesh = null;
		scratch = null;
		prescaled = false;
		loaded = false;
		tileS = false;
		tileT = false;
		// A cacheable handle stays attached after reset; any other handle is released and cleared.
		if (resourceHandle != null && !resourceHandle.isCacheable()) {
			resourceHandle.release();
			resourceHandle = null;
		}
	}

	void load() {
		library.uploadTexture(GLState.gl10,this);
	}

	public boolean hasName() {
		// Compares by reference against EMPTY_NAME, which is null, so this is true for any
		// non-null name.
		return name != EMPTY_NAME;
	}

	@Override
	public String toString() {
		return "Texture [w=" + width + ", h=" + height + ", widthCroppedTexture=" + croppedWidths + ", heightCroppedTexture=" + croppedHeights + ", cropx=" + cropX + ", cropy=" + cropY + ", loaded=" + loaded + ", name=" + textureIds + ", resource=" + name + name + ", tileS=" + tileS
				+ ", tileT=" + tileT + ", prescaled=" + prescaled + ", prescale=" + prescale + ", debugInfo=" + debugInfo + "]";
	}

	/** Name of an unused entry */
	public static final String EMPTY_NAME = null;

	/** @return The prescaled level for this particular entry */
	public int getMipLevel(float scale) {
		// Each level doubles the ratio until it exceeds 0.6 or the last level is reached. For
		// example, scale 0.25 with prescale 1 and four levels goes 0.25, then 0.5, then 1.0,
		// giving level 2.
		float ratio = scale / prescale;
		int level = 0;
		final int levelLimit = levelCount - 1;
		while (level < levelLimit && ratio <= 0.6f) {
			level++;
			ratio *= 2f;
		}
		return level;
	}
}
