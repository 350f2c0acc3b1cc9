/*
 * Draws a line strip from a float buffer of x,y pairs, optionally tinted by color and alpha and
 * moved and scaled by the draw arguments. reset restores the defaults when the element is pooled,
 * including dropping the vertex buffer.
 */
package game;

import java.nio.Buffer;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class DrawableLines extends LayoutElement {

	private int color = 0xFFFFFFFF;
	private float alpha = 1.0f;
	private int firstVertex;
	private TextureEntry texture;
	private int vertexCount = 0;
	private FloatBuffer vertices = null;
	private float scaleX = 1;
	private float scaleY = 1;

	DrawableLines() {
	}

	@Override
	public void reset() {
		super.reset();
		color = 0xFFFFFFFF;
		alpha = 1.0f;
		vertexCount = 0;
		vertices = null;
		scaleX = 1;
		scaleY = 1;
	}

	public void prepareState(GL10 gl) {
		GLState.setTexture2DEnabled(texture != null);
		GLState.setVertexArrayEnabled(true);
	}

	@Override
	public void draw(float x, float y, float scale, float xMipPixelScale, float yMipPixelScale) {
		if (DebugAsserts.ENABLED) {
			ThreadChecker.assertOnSurfaceThread();
		}
		final GL10 gl = GLState.getGL10();
		if (gl == null) {
			return;
		}
		// prepareState may enable texturing, but it is forced off right after, so lines are drawn
		// untextured.
		prepareState(gl);
		GLState.setVertexArrayEnabled(true);
		GLState.setTexCoordArrayEnabled(false);
		GLState.setTexture2DEnabled(false);
		GLState.setColorArrayEnabled(false);
		((Buffer) vertices).position(0);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertices);
		final boolean requiresColor = alpha < 1 || color != 0xFFFFFFFF;
		if (requiresColor) {
			// Premultiplied tint: the channels are multiplied by alpha, so 0xFFFF0000 at alpha 0.5
			// gives red 0.5 with alpha 0.5.
			gl.glColor4f(alpha * ((color >> 16) & 0xFF) / 255f, alpha * ((color >> 8) & 0xFF) / 255f, alpha
					* (color & 0xFF) / 255f, alpha);
		}
		final float sx = scaleX;
		final float sy = scaleY;
		// Translation and scaling are issued, and undone with glLoadIdentity, only when they
		// differ from identity.
		final boolean override = sx != 1 || sy != 1 || scale != 1 || x != 0 || y != 0;
		if (override) {
			gl.glTranslatef(x * scale, y * scale, 0);
			gl.glScalef(sx * scale, sy * scale, 1);
		}
		// Draws vertexCount vertices starting at firstVertex as connected segments; fewer than two
		// vertices draw nothing.
		gl.glDrawArrays(GL10.GL_LINE_STRIP, firstVertex, vertexCount);
		if (override) {
			gl.glLoadIdentity();
		}
		if (requiresColor) {
			gl.glColor4f(1f, 1f, 1f, 1f);
		}
		resetState(gl);
	}

	public static void resetState(GL10 gl) {}
}
