// Stand-in for the EGL/GL renderer, which doesn't run here: every call succeeds with a valid handle,
// and a config reports the sizes asked for in eglChooseConfig.
package javax.microedition.khronos.egl;

import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.StandInGl;

class StandInEgl implements EGL10 {
	private final EGLDisplay display = new EGLDisplay() {};

	static class Config extends EGLConfig {
		final int[] spec;

		Config(int[] spec) {
			this.spec = spec.clone();
		}
	}

	public boolean eglChooseConfig(EGLDisplay display, int[] attrib_list, EGLConfig[] configs, int config_size, int[] num_config) {
		if (configs != null && config_size > 0) {
			configs[0] = new Config(attrib_list);
		}
		num_config[0] = 1;
		return true;
	}

	public EGLContext eglCreateContext(EGLDisplay display, EGLConfig config, EGLContext share_context, int[] attrib_list) {
		final GL gl = StandInGl.create();
		return new EGLContext() {
			public GL getGL() {
				return gl;
			}
		};
	}

	public EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object native_window, int[] attrib_list) {
		return new EGLSurface() {};
	}

	public boolean eglDestroyContext(EGLDisplay display, EGLContext context) {
		return true;
	}

	public boolean eglDestroySurface(EGLDisplay display, EGLSurface surface) {
		return true;
	}

	public boolean eglGetConfigAttrib(EGLDisplay display, EGLConfig config, int attribute, int[] value) {
		int[] spec = ((Config) config).spec;
		for (int i = 0; i + 1 < spec.length && spec[i] != EGL_NONE; i += 2) {
			if (spec[i] == attribute) {
				value[0] = spec[i + 1];
				return true;
			}
		}
		return false;
	}

	public EGLDisplay eglGetDisplay(Object native_display) {
		return display;
	}

	public int eglGetError() {
		return EGL_SUCCESS;
	}

	public boolean eglInitialize(EGLDisplay display, int[] major_minor) {
		major_minor[0] = 1;
		major_minor[1] = 4;
		return true;
	}

	public boolean eglMakeCurrent(EGLDisplay display, EGLSurface draw, EGLSurface read, EGLContext context) {
		return true;
	}

	public boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
		return true;
	}

	public boolean eglTerminate(EGLDisplay display) {
		return true;
	}
}
