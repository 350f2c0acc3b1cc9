package game;

import android.opengl.GLDebugHelper;

import dk.lantevik.opengl.GLSurfaceView;

import java.io.Writer;
import java.lang.ref.WeakReference;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL;

/**
 * Owns the EGL display, context and surface for one view. It holds the view weakly, so each step
 * checks whether the view is still there.
 */
public class EglHelper {

	private final WeakReference<GLSurfaceView> viewRef;

	public EglHelper(
			WeakReference<GLSurfaceView> glSurfaceViewWeakRef) {
		this.viewRef = glSurfaceViewWeakRef;
	}

	/**
	 * Initialize EGL for a given configuration spec.
	 */
	public void start2() {
		if (GLSurfaceView.isDrawingEnabled()) {
			Logger.debug("EglHelper", "start() tid=" + Thread.currentThread().getId());
		}
		/*
		 * Get an EGL instance
		 */
		egl = (EGL10) EGLContext.getEGL();

		/*
		 * Get to the default display.
		 */
		display = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);

		if (display == EGL10.EGL_NO_DISPLAY) {
			throw new RuntimeException("eglGetDisplay failed");
		}

		/*
		 * We can now initialize EGL for that display
		 */
		int[] version = new int[2];
		if (!egl.eglInitialize(display, version)) {
			throw new RuntimeException("eglInitialize failed");
		}
		GLSurfaceView view = viewRef.get();
		// With the view gone, no config or context is made, and the check below throws.
		if (view == null) {
			config = null;
			context = null;
		} else {
			config = GLSurfaceView.getEGLConfigChooser(view).chooseConfig(
					egl, display);

			/*
			 * Create an EGL context.
			 */
			context = GLSurfaceView.getEGLContextFactory(view).createContext(egl,
					display, config);
		}
		if (context == null || context == EGL10.EGL_NO_CONTEXT) {
			context = null;
			throwEglError("createContext");
		}
        if (GLSurfaceView.isDrawingEnabled()) {
			Logger.debug("EglHelper", "createContext " + context + " tid=" + Thread.currentThread().getId());
		}

		// A new context starts with no surface; createSurface2 makes one.
		surface = null;
	}

	/**
	 * Create an egl surface for the current SurfaceHolder surface. If a surface
	 * already exists, destroy it before creating the new surface.
	 * 
	 * @return true if the surface was created successfully.
	 */
	public boolean createSurface2() {
        if (GLSurfaceView.isDrawingEnabled()) {
			Logger.debug("EglHelper", "createSurface()  tid=" + Thread.currentThread().getId());
		}
		/*
		 * Check preconditions.
		 */
		if (egl == null) {
			throw new RuntimeException("egl not initialized");
		}
		if (display == null) {
			throw new RuntimeException("eglDisplay not initialized");
		}
		if (config == null) {
			throw new RuntimeException("mEglConfig not initialized");
		}

		/*
		 * Destroy any existing surface before creating the new one.
		 */
		releaseSurface();

		/*
		 * Create an EGL surface we can render into.
		 */
		GLSurfaceView view = viewRef.get();
		if (view != null) {
			surface = GLSurfaceView.getEGLWindowSurfaceFactory(view)
					.createWindowSurface(egl, display, config, view.getHolder());
		} else {
			surface = null;
		}

		// Reading eglGetError also clears the pending error. Only a bad native window is logged;
		// any other failure just returns false.
		if (surface == null || surface == EGL10.EGL_NO_SURFACE) {
			int error = egl.eglGetError();
			if (error == EGL10.EGL_BAD_NATIVE_WINDOW) {
				Logger.warn("EglHelper", "createWindowSurface returned EGL_BAD_NATIVE_WINDOW.");
			}
			return false;
		}

		/*
		 * Before we can issue GL commands, we need to make sure the context is
		 * current and bound to a surface.
		 */
		if (!egl.eglMakeCurrent(display, surface, surface, context)) {
			/*
			 * Could not make the context current.
			 */
			logEglError("EGLHelper", "eglMakeCurrent", egl.eglGetError());
			return false;
		}

		return true;
	}

	/**
	 * Create a GL object for the current EGL context.
	 */
	GL createGL() {

		// context must already be set, so start2 must have succeeded first.
		GL gl = context.getGL();
		GLSurfaceView view = viewRef.get();
		if (view != null) {
			if (GLSurfaceView.getGLWrapper(view) != null) {
				// The view's wrapper goes on first, so the debug wrapper below wraps it and sees
				// each call first.
				gl = GLSurfaceView.getGLWrapper(view).wrap(gl);
			}

			// debug flag bit 1: check GL errors, bit 2: log GL calls
			if ((GLSurfaceView.readDebugFlags(view) & 3) != 0) {
				int configFlags = 0;
				Writer log = null;
				if ((GLSurfaceView.readDebugFlags(view) & 1) != 0) {
					configFlags |= GLDebugHelper.CONFIG_CHECK_GL_ERROR;
				}
				if ((GLSurfaceView.readDebugFlags(view) & 2) != 0) {
					log = new LogWriter();
				}
				gl = GLDebugHelper.wrap(gl, configFlags, log);
			}
		}
		return gl;
	}

	/**
	 * Display the current render surface.
	 * 
	 * @return EGL_SUCCESS, or the EGL error if swapping failed.
	 */
	public int swapBuffers() {
		// Returns the error instead of throwing, leaving the response to the caller.
		if (!egl.eglSwapBuffers(display, surface)) {
			return egl.eglGetError();
		}
		return EGL10.EGL_SUCCESS;
	}

	public void destroySurface2() {
		if (GLSurfaceView.isDrawingEnabled()) {
			Logger.debug("EglHelper", "destroySurface()  tid=" + Thread.currentThread().getId());
		}
		releaseSurface();
	}

	/**
	 * The context is unbound before the surface is destroyed. If the view is gone the surface is
	 * not destroyed, but the field is still cleared.
	 */
	private void releaseSurface() {
		if (surface != null && surface != EGL10.EGL_NO_SURFACE) {
			egl.eglMakeCurrent(display, EGL10.EGL_NO_SURFACE,
					EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
			GLSurfaceView view = viewRef.get();
			if (view != null) {
				GLSurfaceView.getEGLWindowSurfaceFactory(view)
						.destroySurface(egl, display, surface);
			}
			surface = null;
		}
	}

	/**
	 * Destroys the context before terminating the display. Both fields are nulled, so a second
	 * call does nothing.
	 */
	public void finish2() {
		if (GLSurfaceView.isDrawingEnabled()) {
			Logger.debug("EglHelper", "finish() tid=" + Thread.currentThread().getId());
		}
		if (context != null) {
			GLSurfaceView view = viewRef.get();
			if (view != null) {
				GLSurfaceView.getEGLContextFactory(view).destroyContext(egl, display,
						context);
			}
			context = null;
		}
		if (display != null) {
			egl.eglTerminate(display);
			display = null;
		}
	}

	/**
	 * Uses the current EGL error, which reading also clears.
	 */
	private void throwEglError(String function) {
		throwEglException(function, egl.eglGetError());
	}

	/**
	 * Always throws, logging first when debug checks are on.
	 */
	public static void throwEglException(String function, int error) {
		String message = eglErrorMessage(function, error);
		if (GLSurfaceView.isDebugCheckEnabled()) {
			Logger.warn("EglHelper",
					"throwEglException tid=" + Thread.currentThread().getId() + " " + message);
		}
		throw new RuntimeException(message);
	}

	public static void logEglError(String tag, String function, int error) {
		Logger.debug(tag, eglErrorMessage(function, error));
	}

	/**
	 * Names the error through the EGL10 constants, giving for example "createContext failed: " followed by
	 * that name.
	 */
	public static String eglErrorMessage(String function, int error) {
		String message = function + " failed: "
				+ ConstantNameLookup.findNameWithPrefixOr(EGL10.class, "EGL_", error, Integer.toString(error));

		return message;
	}

	EGL10 egl;
	EGLDisplay display;
	EGLSurface surface;
	EGLConfig config;
	EGLContext context;

}
