/*
 * Creates and destroys EGL contexts for a GLSurfaceView, asking for the client version the view
 * reports. Outside code builds it through the constructor taking a ConstructorTag, which only
 * delegates to the private one.
 */
package game;

import dk.lantevik.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public class DefaultContextFactory implements EglContextFactory {

	final GLSurfaceView view;

	@SuppressWarnings("unused")
	private DefaultContextFactory(GLSurfaceView view) {
		this.view = view;
		this.clientVersion = 12440; // EGL_CONTEXT_CLIENT_VERSION
	}

	/**
	 * @param constructorTag ignored
	 */
	@SuppressWarnings("unused")
	public DefaultContextFactory(GLSurfaceView view, ConstructorTag constructorTag) {
		this(view);
	}

	private final int clientVersion;

	@Override
	public EGLContext createContext(EGL10 egl, EGLDisplay display,
			EGLConfig config) {
		// The list is key, value, EGL_NONE. It is passed only when the view reports a non-zero
		// client version; otherwise null lets EGL create its default context.
		int[] attrib_list = { clientVersion,
				GLSurfaceView.getEGLContextClientVersion(view),
				EGL10.EGL_NONE };

		return egl.eglCreateContext(display, config, EGL10.EGL_NO_CONTEXT,
				GLSurfaceView.getEGLContextClientVersion(view) != 0 ? attrib_list : null);
	}

	@Override
	public void destroyContext(EGL10 egl, EGLDisplay display,
			EGLContext context) {
		// A failed destroy is logged and then raised as a RuntimeException through
		// EglHelper.throwEglException with the current EGL error.
		if (!egl.eglDestroyContext(display, context)) {
			Logger.warn("DefaultContextFactory", "display:" + display + " context: "
					+ context);
			if (GLSurfaceView.isDebugCheckEnabled()) {
				Logger.info("DefaultContextFactory", "tid=" + Thread.currentThread().getId());
			}
			EglHelper.throwEglException("eglDestroyContex", egl.eglGetError());
		}
	}
}
