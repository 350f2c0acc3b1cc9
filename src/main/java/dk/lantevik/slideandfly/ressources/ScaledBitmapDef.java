/*
 * Describes a texture by library type, size variants and rendering. Both public constructors go
 * through the private one: the first sets renderMode to 0, the second leaves renderType null.
 */
package dk.lantevik.slideandfly.ressources;

import dk.lantevik.opengl.TextureLibrary;
import dk.lantevik.resources.ScaledBitmapFactory;

/**
 * One texture given in several sizes. It is loaded with renderType, or, when that is null, with
 * renderMode mip levels.
 */
public class ScaledBitmapDef {

	public final ScaledBitmapFactory.LibraryType scale;
	public final SizedResource[] sizes;
	/**
	 * Each instance takes its own id from TextureLibrary.generateCustomId when it is built.
	 */
	public final String textureId = TextureLibrary.generateCustomId();
	public final TextureLibrary.RenderType renderType;
	public final int renderMode;

	public ScaledBitmapDef(ScaledBitmapFactory.LibraryType scale, TextureLibrary.RenderType renderType, SizedResource... sizes) {
		this(scale, renderType, 0, sizes);
	}

	public ScaledBitmapDef(ScaledBitmapFactory.LibraryType scale, int renderMode, SizedResource... sizes) {
		this(scale, null, renderMode, sizes);
	}

	private ScaledBitmapDef(ScaledBitmapFactory.LibraryType scale, TextureLibrary.RenderType renderType, int renderMode, SizedResource[] sizes) {
		this.scale = scale;
		this.renderType = renderType;
		this.renderMode = renderMode;
		// The array is kept as passed, not copied.
		this.sizes = sizes;
	}
}
