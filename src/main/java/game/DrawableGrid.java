/*
 * Draws a GridMesh2 on the surface thread, optionally bound to a mip level of a texture and tinted
 * by a color and opacity. reset restores the defaults for pooling. update checks that a tint
 * combined with vertex colors has a texture to work with. draw sets the texture matrix, tint and
 * transform, draws the grid, then undoes the state it changed.
 */
package game;

import android.opengl.GLU;

import dk.lantevik.opengl.GLRegistry;

import javax.microedition.khronos.opengles.GL10;

/**
 * Layout element drawing a grid mesh with an optional texture, color, scale and rotation.
 */
public class DrawableGrid extends LayoutElement {

	private int color;
	private float opacity;

	private GridMesh2 grid;
	private TextureEntry texture;

	private float translateX;
	private float translateY;
	private float baseScale;
	private float scaleX;
	private float scaleY;
	private float rotation;
	/**
	 * When true, the grid is also scaled by the texture's pixel width and height, so a texture
	 * must be set.
	 */
	private boolean scaleTexture;

	public DrawableGrid() {
		reset();
	}

	@Override
	public void reset() {
		super.reset();
		color = 0xFFFFFFFF;
		opacity = 1f;
		texture = null;
		grid = null;
		translateX = 0;
		translateY = 0;
		baseScale = 1.0f;
		scaleX = 1.0f;
		scaleY = 1.0f;
		rotation = 0;
		scaleTexture = false;
	}
	
	@Override
	public void setZOrder(int zOrder) {
		this.zOrder = zOrder;
	}

	public void setGrid(GridMesh2 grid) {
		if (DebugAsserts.ENABLED) {
			DebugAsserts.checkWithMessage(grid != null, "null grid");
		}
		this.grid = grid;
	}

	public void setTexture(TextureEntry texture, boolean scaleTexture) {
		if (DebugAsserts.ENABLED) {
			DebugAsserts.checkWithMessage(texture != null, "null texture");
		}
		if (!texture.loaded) {
			if (Logger.debugEnabled) {
				Logger.info("FourPixels",
						"Delayed load of texture after at DrawableBitmap.setTexture: " + texture.debugInfo);
			}
			texture.load();
		}
		this.texture = texture;
		this.scaleTexture = scaleTexture;
	}

	public void setUniformScale(float scale) {
		this.scaleX = scale;
		this.scaleY = scale;
	}

	public void setScaleXY(float scaleX, float scaleY) {
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	public void setOpacity(float opacity) {
		this.opacity = opacity;
	}

	public void setColor(int color) {
		this.color = color;
	}

	@Override
	public void update() {
		if (texture != null) {
			DebugAsserts.checkWithValue(texture.hasName(),
					"Texture not defined, the texture must have been flushed after inserting this item on a queue",
					texture);
		}
		// Vertex colors replace the current glColor, so on that path the tint must go through
		// texture combiners, which need a bound texture.
		final float defaultScale = LayoutElement.defaultScale;
		final boolean requiresColor = opacity < 1 || color != 0xFFFFFFFF
				|| defaultScale != 1;
		final boolean requiresTexture = texture != null;
		if (requiresColor && grid.hasVertexColors() && GLState.hasGL11()
				&& GLRegistry.contextParameters.texCombAllowed && !requiresTexture) {
			DebugAsserts
					.fail("Grid was to be drawn with global color + vertex colors, but no texture defined, we need a (arbitrary) texture in order to combine colors with texture combiners");
		}

	}

	@Override
	public void draw(float x, float y, float defaultScale, float xMipPixelScale, float yMipPixelScale) {
		if (DebugAsserts.ENABLED) {
			ThreadChecker.assertOnSurfaceThread();
		}
		final GL10 gl = GLState.getGL10();
		final boolean requiresTexture = texture != null;
		if (DebugAsserts.ENABLED && requiresTexture) {
			DebugAsserts.checkWithValue(texture.hasName(),
					"Texture not defined, the texture must have been flushed after inserting this item on a queue",
					texture);
		}
		if (DebugAsserts.ENABLED && requiresTexture) {
			DebugAsserts.checkWithValue(texture.loaded, "Texture not loaded", texture);
		}
		// The texture matrix is only touched when an offset or base scale differs from identity,
		// and it is reset after drawing.
		final boolean translated = translateX != 0 || translateY != 0 || baseScale != 1;

		grid.prepare(gl, requiresTexture);

		if (translated) {
			gl.glMatrixMode(GL10.GL_TEXTURE);
			gl.glLoadIdentity();
			// GL applies the last call first, so texture coordinates are shifted by translateX and
			// translateY and then scaled by baseScale.
			gl.glScalef(baseScale, baseScale, 0);
			gl.glTranslatef(translateX, translateY, 0);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
		}

		if (requiresTexture) {
			int mipLevel = 0;
			if (texture.levelCount > 1) {
				mipLevel = texture.getMipLevel(xMipPixelScale * defaultScale);
			}
			GLState.bindTexture(texture.textureIds[mipLevel]);
		}
		final float defaultGlobalScale = LayoutElement.defaultScale;
		final boolean requiresColor = opacity < 1 || color != 0xFFFFFFFF
				|| defaultGlobalScale != 1;
		boolean colorReset = false;
		boolean texEnabled = false;
		// Same premultiplied tint as in DrawableBitmap: each channel times opacity times the
		// global scale, with alpha left at opacity.
		if (requiresColor) {
			if (grid.hasVertexColors() && GLState.hasGL11() && GLRegistry.contextParameters.texCombAllowed) {
				if (requiresTexture) {
					// Any GL error left by earlier calls is flagged before the combiner is set up,
					// so it is not blamed on this step.
					int glError = gl.glGetError();
					if (glError != GL10.GL_NO_ERROR) {
						DebugAsserts.fail("GLError: " + glError + " (" + GLU.gluErrorString(glError)
								+ "), debugInfo=" + zOrder + ", BEFORE usingSecondTextureStage");
					}
					// Grids that do not use the second stage get the tint through
					// setCombinerColorUnit1 after 2D texturing is switched off; the others use
					// setCombinerColor.
					if (!grid.usesSecondStage()) {
						GLState.setTexture2DEnabled(false);
						GLState.setCombinerColorUnit1(texture.textureIds[0], opacity * defaultGlobalScale * ((color >> 16) & 0xFF) / 255f, opacity * defaultGlobalScale
								* ((color >> 8) & 0xFF) / 255f, defaultGlobalScale * opacity * (color & 0xFF) / 255f,
								opacity);
					} else {
						GLState.setCombinerColor(texture.textureIds[0], opacity * defaultGlobalScale * ((color >> 16) & 0xFF) / 255f, opacity *
								defaultGlobalScale * ((color >> 8) & 0xFF) / 255f, defaultGlobalScale * opacity * (color & 0xFF) / 255f,
								opacity);
					}
					texEnabled = true;
				} else {
					if (DebugAsserts.ENABLED) {
						DebugAsserts.fail("Grid was to be drawn with global color + vertex colors, but no texture defined, we need a (arbitrary" + ") texture in order to combine colors with texture combiners");
					}
				}
			} else {
				// Without vertex colors or combiner support, a plain glColor4f tint is used, and
				// it is reset to white afterwards.
				gl.glColor4f(opacity * defaultGlobalScale * ((color >> 16) & 0xFF) / 255f, opacity * defaultGlobalScale
						* ((color >> 8) & 0xFF) / 255f, defaultGlobalScale * opacity * (color & 0xFF) / 255f, opacity);
				colorReset = true;
			}
		}

		if (x != 0 || y != 0) {
			gl.glTranslatef(x * defaultScale, y * defaultScale, 0);
		}
		// Issued as translate, scale, rotate, so GL rotates grid coordinates first, then scales
		// them by scale times defaultScale, then moves them to x,y in scaled units.
		if (defaultScale != 1f || scaleX != 1f || scaleY != 1f || scaleTexture) {
			gl.glScalef(scaleX * defaultScale * (scaleTexture ? texture.width : 1f), scaleY * defaultScale
					* (scaleTexture ? texture.height : 1f), 1);
		}

		if (rotation != 0) {
			gl.glRotatef(rotation, 0, 0, 1);
		}
		grid.draw(gl, requiresTexture, zOrder);

		if (translated) {
			gl.glMatrixMode(GL10.GL_TEXTURE);
			gl.glLoadIdentity();
			gl.glMatrixMode(GL10.GL_MODELVIEW);
		}
		// Leaves the modelview matrix at identity for the next element.
		gl.glLoadIdentity();

		// Combiner texturing and the flat tint are undone only when this call set them.
		if (texEnabled) {
			GLState.disableTexture2D();
		}
		if (colorReset) {
			gl.glColor4f(1f, 1f, 1f, 1f);
		}
	}

}
