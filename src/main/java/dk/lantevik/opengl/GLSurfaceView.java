package dk.lantevik.opengl;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import game.AndroidVersion;
import game.DefaultContextFactory;
import game.DefaultWindowSurfaceFactory;
import game.EglConfigChooser;
import game.EglContextFactory;
import game.EglWindowSurfaceFactory;
import game.GLThread;
import game.GLThreadManager;
import game.GLWrapper;
import game.Logger;
import game.Renderer;
import game.SizedConfigChooser;

import java.lang.ref.WeakReference;

/**
 * An implementation of SurfaceView that uses the dedicated surface for
 * displaying OpenGL rendering.
 * <p>
 * Rendering happens on a dedicated thread that is started by
 * {@link #setRenderer(Renderer)}. The EGL config chooser, context factory,
 * window surface factory and client version must be set before that call.
 */
public class GLSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
	private static final int sdkVersion = AndroidVersion.sdkVersion;

	/**
	 * True for API 16 and below; read through isLegacySdkRendering.
	 */
	private static final boolean legacySdkFlag = sdkVersion <= 16;

	/**
	 * All of these debug switches are fixed at class load from Logger.debugEnabled.
	 */
	private static final boolean legacySdkLogging = Logger.debugEnabled;
	private static final boolean logAttachDetach = Logger.debugEnabled;
	private static final boolean debugCheckEnabled = Logger.debugEnabled;
	private static final boolean extraLogging = Logger.debugEnabled;
	private static final boolean traceLogging = Logger.debugEnabled;
	private static final boolean drawingEnabled = Logger.debugEnabled;

	/**
	 * One manager shared by every instance of this view, exposed through getEglHelperStack.
	 */
	private static final GLThreadManager eglHelperStack = new GLThreadManager();

	/**
	 * The render thread gets only a weak reference, so it does not keep an unused view from being
	 * collected; finalize then stops the thread.
	 */
	private final WeakReference<GLSurfaceView> selfReference = new WeakReference<GLSurfaceView>(this);

	private GLThread renderThread;
	private EglConfigChooser eglConfigChooser;
	private EglContextFactory eglContextFactory;
	private EglWindowSurfaceFactory eglWindowSurfaceFactory;
	private GLWrapper glWrapper;
	private int debugFlags;
	private int eglContextClientVersion;
	private boolean preserveEGLContextOnPause;

	private boolean reattachFlag;
	private Renderer renderer;

	/**
	 * Standard View constructor. In order to render something, you must call
	 * {@link #setRenderer} to register a renderer.
	 */
	public GLSurfaceView(Context context) {
		super(context);
		setupHolder();
	}

	/**
	 * Standard View constructor. In order to render something, you must call
	 * {@link #setRenderer} to register a renderer.
	 */
	public GLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupHolder();
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			if (renderThread != null) {
				// if the thread is still running, make sure it gets
				// terminated.
				renderThread.requestExitAndWait();
			}
		} finally {
			super.finalize();
		}
	}

	private void setupHolder() {
		// Install a SurfaceHolder.Callback so we get notified when the
		// underlying surface is created and destroyed.
		SurfaceHolder holder = getHolder();
		holder.addCallback(this);
		// API 4 and below need the explicit GPU surface type, API 5 to 8 request a 16-bit RGB_565
		// format, and newer versions keep the holder defaults.
		if (sdkVersion <= 4) {
			holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
		} else if (sdkVersion <= 8) {
			holder.setFormat(PixelFormat.RGB_565);
		}
	}

	/**
	 * Set the glWrapper.
	 * <p>
	 * The default value is null.
	 * 
	 * @param glWrapper
	 *           the new GLWrapper
	 */
	public void setGLWrapper(GLWrapper glWrapper) {
		this.glWrapper = glWrapper;
	}

	/**
	 * Set the debug flags to a new value. The default value is zero.
	 * 
	 * @param debugFlags
	 *           the new debug flags
	 */
	public void setDebugFlags(int debugFlags) {
		this.debugFlags = debugFlags;
	}

	/**
	 * Get the current value of the debug flags.
	 * 
	 * @return the current value of the debug flags.
	 */
	public int getDebugFlags() {
		return debugFlags;
	}

	/**
	 * Control whether the EGL context is preserved when the GLSurfaceView is
	 * paused and resumed.
	 * <p>
	 * The default is false.
	 * 
	 * @param preserveOnPause
	 *           preserve the EGL context when paused
	 */
	public void setPreserveEGLContextOnPause(boolean preserveOnPause) {
		preserveEGLContextOnPause = preserveOnPause;
	}

	/**
	 * @return true if the EGL context will be preserved when paused
	 */
	public boolean getPreserveEGLContextOnPause() {
		return preserveEGLContextOnPause;
	}

	/**
	 * Set the renderer associated with this view. Also starts the thread that
	 * will call the renderer. <p>
	 * This method should be called once and only once in the life-cycle of a
	 * GLSurfaceView. <p>The following GLSurfaceView methods can only be called
	 * <em>before</em> setRenderer is called:
	 * <ul>
	 * <li>{@link #setEGLConfigChooser(boolean)}
	 * <li>{@link #setEGLConfigChooser(EglConfigChooser)}
	 * <li>{@link #setEGLContextFactory(EglContextFactory)}
	 * <li>{@link #setEGLWindowSurfaceFactory(EglWindowSurfaceFactory)}
	 * <li>{@link #setEGLContextClientVersion(int)}
	 * </ul>
	 * <p>
	 * The following GLSurfaceView methods can only be called <em>after</em>
	 * setRenderer is called:
	 * <ul>
	 * <li>{@link #getRenderMode()}
	 * <li>{@link #onPause()}
	 * <li>{@link #onResume()}
	 * <li>{@link #queueEvent(Runnable)}
	 * <li>{@link #requestRender()}
	 * <li>{@link #setRenderMode(int)}
	 * </ul>
	 * 
	 * @param renderer
	 *           the renderer to use to perform OpenGL drawing.
	 */
	public void setRenderer(Renderer renderer) {
		// Throws once a render thread exists, so this runs at most once per view. Each missing EGL
		// piece gets a default before the thread starts.
		ensureRendererNotSet();
		if (eglConfigChooser == null) {
			// Default config: 5-6-5 RGB, no alpha, with a depth buffer.
			eglConfigChooser = new SizedConfigChooser(this, 5, 6, 5, 0, true);
		}
		if (eglContextFactory == null) {
			eglContextFactory = new DefaultContextFactory(this, null);
		}
		if (eglWindowSurfaceFactory == null) {
			eglWindowSurfaceFactory = new DefaultWindowSurfaceFactory(null);
		}
		this.renderer = renderer;
		renderThread = new GLThread(selfReference);
		renderThread.start();
	}

	/**
	 * Install a custom EGLContextFactory.
	 * <p>
	 * If this method is called, it must be called before {@link #setRenderer}
	 * is called.
	 */
	public void setEGLContextFactory(EglContextFactory eglContextFactory) {
		ensureRendererNotSet();
		this.eglContextFactory = eglContextFactory;
	}

	/**
	 * Install a custom EGLWindowSurfaceFactory.
	 * <p>
	 * If this method is called, it must be called before {@link #setRenderer}
	 * is called.
	 */
	public void setEGLWindowSurfaceFactory(EglWindowSurfaceFactory eglWindowSurfaceFactory) {
		ensureRendererNotSet();
		this.eglWindowSurfaceFactory = eglWindowSurfaceFactory;
	}

	/**
	 * Install a custom EGLConfigChooser.
	 * <p>
	 * If this method is called, it must be called before {@link #setRenderer}
	 * is called.
	 */
	public void setEGLConfigChooser(EglConfigChooser configChooser) {
		ensureRendererNotSet();
		eglConfigChooser = configChooser;
	}

	/**
	 * Install a config chooser for a 5-6-5 RGB config without alpha, with or
	 * without a depth buffer.
	 * <p>
	 * If this method is called, it must be called before {@link #setRenderer}
	 * is called.
	 */
	public void setEGLConfigChooser(boolean needDepth) {
		setEGLConfigChooser(new SizedConfigChooser(this, 5, 6, 5, 0, needDepth));
	}

	/**
	 * Set the rendering mode.
	 * 
	 * @param renderMode
	 *           the new rendering mode
	 */
	public void setRenderMode(int renderMode) {
		// Like the other methods that forward to the thread, this throws NullPointerException if
		// called before setRenderer.
		renderThread.setRenderMode(renderMode);
	}

	/**
	 * Get the current rendering mode.
	 * 
	 * @return the current rendering mode.
	 */
	public int getRenderMode() {
		return renderThread.getRenderMode();
	}

	/**
	 * This method is part of the SurfaceHolder.Callback interface, and is not
	 * normally called or subclassed by clients of GLSurfaceView.
	 */
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		renderThread.surfaceCreated();
	}

	/**
	 * This method is part of the SurfaceHolder.Callback interface, and is not
	 * normally called or subclassed by clients of GLSurfaceView.
	 */
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		renderThread.surfaceDestroyed();
	}

	/**
	 * This method is part of the SurfaceHolder.Callback interface, and is not
	 * normally called or subclassed by clients of GLSurfaceView.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
		renderThread.onWindowResize(w, h);
	}

	/**
	 * Set the EGLContext client version.
	 * <p>
	 * If this method is called, it must be called before {@link #setRenderer(Renderer)}
	 * is called.
	 * 
	 * @param version
	 *           The EGLContext client version to choose. Use 2 for OpenGL ES
	 *           2.0
	 */
	public void setEGLContextClientVersion(int version) {
		ensureRendererNotSet();
		eglContextClientVersion = version;
	}

	/**
	 * Request that the renderer render a frame. Must not be called before a
	 * renderer has been set.
	 */
	public void requestRender() {
		renderThread.requestRenderFrame();
	}

	/**
	 * Notify the renderer that we're about to pause. Must not be called before
	 * a renderer has been set.
	 */
	public void onPause() {
		renderThread.onPause();
	}

	/**
	 * Notify the renderer that we're resuming. Must not be called before a
	 * renderer has been set.
	 */
	public void onResume() {
		renderThread.onResume();

	}

	/**
	 * Queue a runnable to be run on the GL rendering thread. This can be used to
	 * communicate with the Renderer on the rendering thread. Must not be called
	 * before a renderer has been set.
	 * 
	 * @param r
	 *           the runnable to be run on the GL rendering thread.
	 */
	public void queueEvent(Runnable r) {
		renderThread.queueEvent(r);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		renderThread.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (logAttachDetach) {
			Logger.log("FourPixels", "onAttachedToWindow reattach =" + reattachFlag);
		}
		// After a detach the old thread has exited, so a new one is built for this view. A render
		// mode other than 1 is carried over from the old thread. Nothing restarts if no renderer
		// was ever set.
		if (reattachFlag) {
			if (renderer != null) {
				int renderMode = 1;
				if (renderThread != null) {
					renderMode = renderThread.getRenderMode();
				}
				renderThread = new GLThread(selfReference);
				if (renderMode != 1) {
					renderThread.setRenderMode(renderMode);
				}
				renderThread.start();
			}
		}
		// Cleared even without a renderer, so an attach with no prior detach never restarts a
		// thread.
		reattachFlag = false;
	}

	@Override
	protected void onDetachedFromWindow() {
		if (logAttachDetach) {
			Logger.log("FourPixels", "onDetachedFromWindow");
		}
		if (renderThread != null) {
			// Blocks until the render thread has exited, before super detaches the view.
			renderThread.requestExitAndWait();
		}
		// renderThread stays non-null, so the pre-setRenderer setters keep throwing after a
		// detach.
		reattachFlag = true;
		super.onDetachedFromWindow();
	}

	/**
	 * The check is on renderThread, not renderer; it guards the setters that must come before
	 * setRenderer.
	 */
	private void ensureRendererNotSet() {
		if (renderThread != null) {
			throw new IllegalStateException("setRenderer has already been called for this instance.");
		}
	}

	public static boolean isLegacySdk() {
		// Reports Logger.debugEnabled; the API level test is isLegacySdkRendering.
		return legacySdkLogging;
	}

	public static boolean isExtraLoggingEnabled() {
		return extraLogging;
	}

	public static boolean isLegacySdkRendering() {
		return legacySdkFlag;
	}

	public static boolean isTraceLoggingEnabled() {
		return traceLogging;
	}

	public static GLThreadManager getEglHelperStack() {
		return eglHelperStack;
	}

	/**
	 * Static accessors for per-view settings; the EGL pieces are non-null only after setRenderer
	 * has filled in defaults or a setter supplied them.
	 */
	public static Renderer getRenderer(GLSurfaceView glSurfaceView) {
		return glSurfaceView.renderer;
	}

	public static boolean isPreservingContext(GLSurfaceView glSurfaceView) {
		return glSurfaceView.preserveEGLContextOnPause;
	}

	public static int getEGLContextClientVersion(GLSurfaceView glSurfaceView) {
		return glSurfaceView.eglContextClientVersion;
	}

	public static EglConfigChooser getEGLConfigChooser(GLSurfaceView glSurfaceView) {
		return glSurfaceView.eglConfigChooser;
	}

	public static EglContextFactory getEGLContextFactory(GLSurfaceView glSurfaceView) {
		return glSurfaceView.eglContextFactory;
	}

	public static EglWindowSurfaceFactory getEGLWindowSurfaceFactory(GLSurfaceView glSurfaceView) {
		return glSurfaceView.eglWindowSurfaceFactory;
	}

	public static GLWrapper getGLWrapper(GLSurfaceView glSurfaceView) {
		return glSurfaceView.glWrapper;
	}

	public static int readDebugFlags(GLSurfaceView glSurfaceView) {
		return glSurfaceView.debugFlags;
	}

	public static boolean isDrawingEnabled() {
		return drawingEnabled;
	}

	public static int getSdkVersion() {
		return sdkVersion;
	}

	public static boolean isDebugCheckEnabled() {
		return debugCheckEnabled;
	}
}
