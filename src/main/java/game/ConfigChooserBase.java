/*
 * Base for EGL config choosers: the constructor fixes an attribute list, and chooseConfig runs
 * eglChooseConfig twice, first to count matches and then to fetch them, before handing the
 * candidates to the subclass's chooseMatching. A failed EGL call, zero matches or a null pick each
 * end in IllegalArgumentException.
 */
package game;

import dk.lantevik.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public abstract class ConfigChooserBase implements EglConfigChooser {

	protected int[] configSpec;
	final GLSurfaceView view;

	public ConfigChooserBase(GLSurfaceView view, int[] configSpec) {
		this.view = view;
		// Needs view already assigned on the line above, since withRenderableType reads the client
		// version from it.
		this.configSpec = withRenderableType(configSpec);
	}

	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		int[] num_config = new int[1];
		if (!egl.eglChooseConfig(display, configSpec, null, 0, num_config)) {
			throw new IllegalArgumentException("eglChooseConfig failed");
		}

		int numConfigs = num_config[0];

		if (numConfigs <= 0) {
			throw new IllegalArgumentException(
					"No configs match configSpec");
		}

		EGLConfig[] configs = new EGLConfig[numConfigs];
		if (!egl.eglChooseConfig(display, configSpec, configs, numConfigs,
				num_config)) {
			throw new IllegalArgumentException("eglChooseConfig#2 failed");
		}
		EGLConfig config = chooseMatching(egl, display, configs);
		if (config == null) {
			throw new IllegalArgumentException("No config chosen");
		}
		return config;
	}

	abstract EGLConfig chooseMatching(EGL10 egl, EGLDisplay display,
			EGLConfig[] configs);

	/**
	 * For client version 2 or 3 the list grows by two: every entry but the final EGL_NONE is
	 * copied, then EGL_RENDERABLE_TYPE, the version bit and a new EGL_NONE follow. A 13-entry list
	 * becomes 15, with the new pair at indices 12 and 13. Other versions return the list
	 * unchanged.
	 */
	private int[] withRenderableType(int[] configSpec) {
		if (GLSurfaceView.getEGLContextClientVersion(view) == 2
				|| GLSurfaceView.getEGLContextClientVersion(view) == 3) {
			int[] newConfigSpec = new int[configSpec.length + 2];
			System.arraycopy(configSpec, 0, newConfigSpec, 0,
					configSpec.length - 1);
			newConfigSpec[configSpec.length - 1] = EGL10.EGL_RENDERABLE_TYPE;
			if (GLSurfaceView
					.getEGLContextClientVersion(view) == 2) {
				newConfigSpec[configSpec.length] = 4; /*
													 * EGL_OPENGL_ES2_BIT
													 */
			} else {
				newConfigSpec[configSpec.length] = 0x40; /* EGL_OPENGL_ES3_BIT_KHR */
			}
			newConfigSpec[configSpec.length + 1] = EGL10.EGL_NONE;
			configSpec = newConfigSpec;
		}
		return configSpec;
	}
}
