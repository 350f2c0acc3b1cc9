package game;

import android.opengl.GLDebugHelper;

import javax.microedition.khronos.opengles.GL;

/**
 * Each wrap call returns a new GLDebugHelper wrapper around the given GL.
 */
public class GlWrapperFactory implements GLWrapper {
	public GlWrapperFactory() {
	}

	@Override
	public GL wrap(GL gl) {
		return GLDebugHelper.wrap(gl, GLDebugHelper.CONFIG_CHECK_GL_ERROR, null);
	}
}
