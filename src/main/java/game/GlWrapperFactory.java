package game;

import javax.microedition.khronos.opengles.GL;

/**
 * Each wrap call returns a new GlWrapper around the given GL.
 */
public class GlWrapperFactory implements GLWrapper {
	public GlWrapperFactory() {
	}

	@Override
	public GL wrap(GL gl) {
		return new GlWrapper(gl);
	}
}
