/*
 * Draws one pooled texture as a positioned, scaled and optionally centered, rotated, flipped,
 * tinted and shadowed bitmap on the GL surface thread. Setters fill the fields, and reset restores
 * the defaults when the pool takes the element back. draw renders any shadow copies first and the
 * tinted bitmap last. Each copy goes through drawTexture. It uses glDrawTexfOES when the context
 * allows it and no rotation, flip or custom uvs are set, and otherwise transforms and draws a
 * textured mesh.
 */
package game;

import dk.lantevik.opengl.GLRegistry;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11Ext;

/**
 * Bitmap layout element, pooled by {@link DrawableFactory}.
 * 
 * @see LayoutElement
 */
public class DrawableBitmap extends LayoutElement {

	protected TextureEntry texture;
	protected float scaleX;
	protected float scaleY;
	protected float originX;
	protected float originY;
	protected float opacity;
	protected boolean centered;
	protected boolean horzFlip;
	protected boolean vertFlip;
	private float rotation;
	private int color;
	private boolean pixelSnap;

	/**
	 * Shadow copies start shadowOffset pixels away and step closer by stepSize; an offset of 0
	 * draws no shadow.
	 */
	private float stepSize, shadowOffset;

	/**
	 * Custom texture coordinates; when set they force the mesh path, and QuadFactory turns them
	 * into a quad.
	 */
	private float[] uvs;

	public DrawableBitmap() {
		reset();
	}

	@Override
	public void reset() {
		super.reset();
		texture = null;
		scaleX = 1.0f;
		scaleY = 1.0f;
		originX = 0.5f;
		originY = 0.5f;
		opacity = 1f;
		centered = false;
		horzFlip = false;
		vertFlip = false;
		rotation = 0f;
		color = 0xFFFFFFFF;
		pixelSnap = false;
		uvs = null;
		shadowOffset = 0;
	}

	public void setUvs(float[] uvs) {
		this.uvs = uvs;
	}

	/**
	 * Color to modulate the color of the bitmap
	 */
	public void setColor(final int color) {
		this.color = color;
	}

	/**
	 * Rotation to apply when drawing this bitmap, given in radians
	 */
	public void setRotationDegrees(final float radians) {
		// Multiplies by 180/π so rotation is kept in degrees; for example π/2 radians becomes 90.
		this.rotation = 57.29578f * radians;
	}

	/**
	 * Rotation to apply when drawing this bitmap, given in degrees
	 */
	public void setRotation(final float degrees) {
		this.rotation = degrees;
	}

	/**
	 * If true, the destination (x,y) will be rounded down to whole pixels before drawing the bitmap
	 */
	public void setPixelSnap(final boolean pixelSnap) {
		this.pixelSnap = pixelSnap;
	}

	/**
	 * If true, the (x,y) position specified during draw represents the center of this bitmap.<br/>
	 * (Default false)
	 */
	public void setCentered(final boolean isCentered) {
		this.centered = isCentered;
	}

	/**
	 * Rotation pivot, as a fraction of the drawn width and height (default (0.5, 0.5))
	 */
	public void setOrigin(float originX, float originY) {
		this.originX = originX;
		this.originY = originY;
	}

	/**
	 * Opacity to apply to this layout element
	 */
	public DrawableBitmap setOpacity(float opacity) {
		this.opacity = opacity;
		return this;
	}

	public void setShadow(float offsetPixels, float stepSize) {
		this.shadowOffset = offsetPixels;
		this.stepSize = stepSize;
	}

	@Override
	public void update() {
		// Unlike the checks in draw, this one is not guarded by DebugAsserts.ENABLED.
		DebugAsserts.checkWithValue(texture.hasName(),
				"Texture not defined, the texture must have been flushed after inserting this item on a queue", texture);
	}

	@Override
	public void draw(float x, float y, float defaultScale, float xMipPixelScale, float yMipPixelScale) {
		if (DebugAsserts.ENABLED) {
			ThreadChecker.assertOnSurfaceThread();
		}
		GL10 gl = GLState.getGL10();
		if (gl == null) {
			return;
		}
		// Shadow copies go from the farthest offset inward, right and down, before the main image
		// so it lands on top; with offset 3 and step 1 they sit at 3, 2 and 1. stepSize must be
		// positive for the loop to end.
		if (shadowOffset > 0) {
			float offset = shadowOffset;
			do {
				// Shadow copies are drawn in black
				drawTexture(x + offset, y - offset, defaultScale, xMipPixelScale, yMipPixelScale, 0xFF000000, gl);
				offset -= stepSize;
			} while (offset > 0);
		}
		drawTexture(x, y, defaultScale, xMipPixelScale, yMipPixelScale, color, gl);
	}

	/**
	 * Returns true only when the mesh path ran, which ends with glLoadIdentity; an unnamed or
	 * unloaded texture is reported and nothing is drawn.
	 */
	private boolean drawTexture(float x, float y, float defaultScale, float xMipPixelScale, float yMipPixelScale,
			int tintColor, GL10 gl) {
		final TextureEntry t = texture;
		if (DebugAsserts.ENABLED) {
			DebugAsserts.checkWithValue(t.hasName(),
					"Texture not defined, the texture must have been flushed after inserting this item on a queue", t);
		}
		if (DebugAsserts.ENABLED) {
			DebugAsserts.checkWithValue(t.loaded, "Texture not loaded", t);
		}
		if (!t.hasName()) {
			CrashHandler
					.report(new RuntimeException(
							"Texture not defined, the texture must have been flushed after inserting this item on a queue: "
									+ GLRegistry.activity.isFinishing() + ", " + t));
			return false;
		}
		if (!t.loaded) {
			CrashHandler.report(new RuntimeException("Texture not loaded: " + GLRegistry.activity.isFinishing() + ", " + t));
			return false;
		}
		final float opacity = this.opacity;
		float sx = scaleX;
		float sy = scaleY;
		float width = sx * t.width;
		float height = t.height * sy;
		// Centering uses the scaled texture size in element units, before defaultScale is applied
		// below.
		if (centered) {
			x -= (width / 2);
			y -= (height / 2);
		}
		float px = x * defaultScale;
		float py = y * defaultScale;
		// Snaps to whole mip pixels: px 10.3 with xMipPixelScale 2 gives floor(20.6) = 20, which
		// divides back to 10.0.
		if (pixelSnap) {
			px = (float) Math.floor(px * xMipPixelScale) / xMipPixelScale;
			py = (float) Math.floor(py * yMipPixelScale) / yMipPixelScale;
		}
		width *= defaultScale;
		height *= defaultScale;

		final float globalScale = LayoutElement.defaultScale;
		// The tint is premultiplied: red, green and blue are scaled by globalScale times opacity
		// while alpha stays opacity, so tint 0xFF808080 at opacity 0.5 gives about 0.25 per
		// channel and alpha 0.5.
		final boolean requiresColor = opacity < 1 || tintColor != 0xFFFFFFFF || globalScale != 1;
		if (requiresColor) {
			final float gwa = globalScale * opacity;
			gl.glColor4f(gwa * ((tintColor >> 16) & 0xFF) / 255f, gwa * ((tintColor >> 8) & 0xFF) / 255f,
					gwa * (tintColor & 0xFF) / 255f, opacity);
		}
		int mipLevel = 0;
		if (t.levelCount > 1) {
			// Compute mip level, assumes scale x and y are equal
			mipLevel = t.getMipLevel(xMipPixelScale * defaultScale);
		}
		boolean cleanedUp = false;
		// glDrawTexfOES where no rotation, flip or custom uvs is needed, else a textured quad
		if (!GLRegistry.contextParameters.largeCallOverhead && rotation == 0f && GLRegistry.contextParameters.supportsDrawTexture
				&& !GridMesh2.debugDisabled && !vertFlip && !horzFlip && uvs == null) {
			// glDrawTexfOES takes window coordinates, so position and size are multiplied into mip
			// pixel units here, while the mesh path gets them unconverted.
			drawTextureOes(gl, t, px * xMipPixelScale, py * yMipPixelScale, width * xMipPixelScale, height
					* yMipPixelScale, mipLevel);
		} else {
			drawRotated(gl, t, px, py, width, height, mipLevel);
			cleanedUp = true;
		}
		// Restores white so later draws are not tinted by this one.
		if (requiresColor) {
			gl.glColor4f(1f, 1f, 1f, 1f);
		}
		return cleanedUp;
	}

	private void drawTextureOes(GL10 gl, TextureEntry t, float px, float py, float width, float height, int mipLevel) {
		// The draw-texture extension reads no vertex, texcoord or color arrays, so they are
		// switched off, and the crop rectangle of the chosen mip level picks the region to draw.
		GLState.setTexture2DEnabled(true);
		GLState.setTexCoordArrayEnabled(false);
		GLState.setVertexArrayEnabled(false);
		GLState.setColorArrayEnabled(false);
		GLState.bindTexture(t.textureIds[mipLevel]);
		GLState.setCropRect(gl, t, t.croppedWidths[mipLevel], t.croppedHeights[mipLevel], mipLevel, false);
		((GL11Ext) gl).glDrawTexfOES(px, py, getSize(), width, height);
	}

	private void drawRotated(GL10 gl, TextureEntry t, float px, float py, float width, float height, int mipLevel) {
		final GridMesh mesh;
		// A custom uv region gets its own quad mesh; otherwise the texture's own mesh is drawn.
		if (uvs != null) {
			mesh = QuadFactory.createQuadFromRegion(t, uvs);
		} else {
			mesh = t.mesh;
		}
		mesh.prepare(gl, true);
		GLState.bindTexture(t.textureIds[mipLevel]);

		// Rotates about the pivot: with originX 0.5 and width 100 the matrix moves 50 past px,
		// rotates, then moves back 50, so the image turns around its middle.
		if (rotation != 0f) {
			float tx = originX * width;
			float ty = originY * height;
			gl.glTranslatef(px + tx, py + ty, 0);

			gl.glRotatef(rotation, 0.0f, 0.0f, 1.0f);

			if (tx != 0 || ty != 0) {
				gl.glTranslatef(-tx, -ty, 0);
			}
		} else {
			gl.glTranslatef(px, py, 0);
		}

		// A flip mirrors with scale -1 after shifting by the full width or height, so the mirrored
		// image stays inside the same box.
		if (vertFlip || horzFlip) {
			gl.glTranslatef(horzFlip ? width : 0, vertFlip ? height : 0, 0);
			gl.glScalef(horzFlip ? -1 : 1, vertFlip ? -1 : 1, 1);
		}

		// Issued last, so GL stretches mesh coordinates to width by height first and only then
		// flips, rotates and moves them.
		gl.glScalef(width, height, 1);
		mesh.draw(gl, true, zOrder);
		// Clears the modelview matrix for the next element, which is why drawTexture reports this
		// path as cleaned up.
		gl.glLoadIdentity();
	}

	/**
	 * Sets the scaling factor for this bitmap, applies to both x and y axis.<br/>
	 * To scale the axes differently use {@link #setScaleXY(float, float)}
	 */
	public DrawableBitmap setScale(float scale) {
		if (DebugAsserts.ENABLED) {
			DebugAsserts.checkWithMessage(scale != 0, "Opengl cannot handle scale 0");
		}
		scaleX = scale;
		scaleY = scale;
		return this;
	}

	public void setScaleXY(float scaleX, float scaleY) {
		if (DebugAsserts.ENABLED) {
			DebugAsserts.checkWithMessage(scaleX != 0 && scaleY != 0, "Opengl cannot handle scale 0");
		}
		this.scaleX = scaleX;
		this.scaleY = scaleY;
	}

	public final void setFlips(boolean horz, boolean vert) {
		this.horzFlip = horz;
		this.vertFlip = vert;
	}

	public void setTexture(TextureEntry texture) {
		if (DebugAsserts.ENABLED) {
			DebugAsserts.checkWithValue(texture != null && texture.hasName(), "null or undefined texture", texture);
		}
		// An unloaded texture is loaded here. If it still has no name or is not loaded it is
		// reported but kept, and drawTexture will then skip drawing it.
		if (!texture.loaded) {
			if (Logger.debugEnabled) {
				Logger.info("FourPixels",
						"Delayed load of texture after at DrawableBitmap.setTexture: " + texture.debugInfo);
			}
			texture.load();
		}
		this.texture = texture;
		if (!texture.hasName()) {
			CrashHandler
					.report(new RuntimeException(
							"Texture not defined, the texture must have been flushed after inserting this item on a queue: "
									+ GLRegistry.activity.isFinishing() + ", " + texture));
		}
		if (!texture.loaded) {
			CrashHandler.report(new RuntimeException("Texture not loaded: " + GLRegistry.activity.isFinishing() + ", "
					+ texture));
		}
	}

	@Override
	public TextureEntry getGlyph() {
		return texture;
	}

	@Override
	public String toString() {
		return "DrawableBitmap [horzFlip=" + horzFlip + ", mIsCentered=" + centered + ", mOpacity=" + opacity
				+ ", mScaleX=" + scaleX + ", mScaleY=" + scaleY + ", mTexture=" + texture + ", vertFlip=" + vertFlip
				+ "]";
	}

}
