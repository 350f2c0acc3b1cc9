/*
 * Creates and destroys EGL window surfaces with no extra attributes. An IllegalArgumentException
 * from surface creation becomes a null result, as EglWindowSurfaceFactory allows.
 */
package game;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;

public class DefaultWindowSurfaceFactory implements EglWindowSurfaceFactory {

	/**
	 * This constructor is private, so outside code must go through the ConstructorTag overload.
	 */
	private DefaultWindowSurfaceFactory() {
	}

	/**
	 * @param constructorTag ignored
	 */
	public DefaultWindowSurfaceFactory(ConstructorTag constructorTag) {
		this();
	}

	@Override
	public EGLSurface createWindowSurface(EGL10 egl, EGLDisplay display,
			EGLConfig config, Object nativeWindow) {
		EGLSurface result = null;
		try {
			result = egl.eglCreateWindowSurface(display, config,
					nativeWindow, null);
		} catch (IllegalArgumentException e) {
			// invalid native window: log it and return null
			Logger.debug("FourPixels", "eglCreateWindowSurface", e);
		}
		return result;
	}

	@Override
	public void destroySurface(EGL10 egl, EGLDisplay display,
			EGLSurface surface) {
		// The boolean result of eglDestroySurface is ignored, so a failed destroy passes without
		// notice.
		egl.eglDestroySurface(display, surface);
	}
}
