/*
 * Takes a snapshot of an EglHelper's chosen config, reading its six buffer sizes once at
 * construction into final fields. Any attribute EGL cannot report is stored as 0.
 */
package game;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class EglConfigInfo {

	private int getConfigAttrib(EGL10 egl, EGLDisplay display,
			EGLConfig config, int attribute, int defaultValue) {
		int[] a = new int[1];
		if (egl.eglGetConfigAttrib(display, config, attribute, a)) {
			return a[0];
		}
		return defaultValue;
	}

	final public int red;
	final public int green;
	final public int blue;
	final public int alpha;
	final public int depth;
	final public int stencil;

	/**
	 * Reads egl, display and config straight from the helper's fields, so the helper must already
	 * hold a chosen config.
	 */
	EglConfigInfo(EglHelper helper) {
		this(helper.egl, helper.display, helper.config);
	}

	private EglConfigInfo(EGL10 egl, EGLDisplay display, EGLConfig config) {
		int depth_ = getConfigAttrib(egl, display, config,
				EGL10.EGL_DEPTH_SIZE, 0);
		int stencil_ = getConfigAttrib(egl, display, config,
				EGL10.EGL_STENCIL_SIZE, 0);
		int red_ = getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
		int green_ = getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE,
				0);
		int blue_ = getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE,
				0);
		int alpha_ = getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE,
				0);
		red = red_;
		green = green_;
		blue = blue_;
		alpha = alpha_;
		depth = depth_;
		stencil = stencil_;
	}

	@Override
	public String toString() {
		// Values are joined without separators: sizes 8,8,8,8,24,8 print as RGBADS=8888248.
		return "RGBADS=" + this.red + this.green + this.blue + this.alpha
				+ this.depth + this.stencil;
	}
}
