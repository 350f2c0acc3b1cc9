/*
 * Builds the game's shared GLRegistry (camera, pools, texture manager, VBO lists and texture
 * libraries) in its constructor, attaches a GameRenderer to the surface view in configureSurface,
 * and handles GL lifecycle callbacks on the surface thread by reloading textures. onGlCreated
 * frees and reloads all textures for a new context. onGlRefresh checks the GL object, resumes a
 * paused game, reloads textures and builds the text caches on its first call. queueOnGlThread
 * wraps tasks so that, from the render thread, they are posted to the ScreenManager.
 */
package game;

import dk.lantevik.opengl.ContextParameters;
import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.opengl.GLSurfaceView;
import dk.lantevik.opengl.TextureLibrary;
import dk.lantevik.slideandfly.ressources.ScaledBitmapDefinitions;
import dk.lantevik.views.GameEventActivity;

import javax.microedition.khronos.opengles.GL10;

/**
 * The Thread creation, management are not done here. This is only used to
 * manage how the "renderer" of {@link SurfaceView} is created, setup and
 * managed
 *
 *
 */
public class GameGlRenderer extends AllocGuard implements GlLifecycleListener
{
    @SuppressWarnings("unused")
    private boolean                 paused;
    private final FrameRateTracker  textureManager;
    final ScreenManager             eventQueue;
    private final GameRenderer      glThread;
    private final GLSurfaceView     surfaceView;
    private boolean                 textBuilt;

    public GameGlRenderer(final GLSurfaceView surfaceView, final GameEventActivity activity, ScreenManager eventQueue, EventHandler handler, int pixelsWaitForRenderer, ContextParameters.Orientation orientation) {
        super();
        // The registry fields are static and written in bulk here; the lock on GLState.class
        // serializes this setup against other code that locks the same class.
        synchronized (GLState.class)
        {
            Logger.logInstance(this, activity.instanceId, "constructor");
            this.eventQueue = eventQueue;
            textureManager = new FrameRateTracker(this.eventQueue);

            GLRegistry.camera = new PositionedItem();
            GLRegistry.contextParameters = new ContextParameters(pixelsWaitForRenderer, orientation);
            GLRegistry.drawableFactory = new DrawableFactory();
            GLRegistry.spriteRenderer = new SpriteRenderer();
            GLRegistry.poolRegistry = GameGlobals.particlePool = new PoolRegistry(30);
            TextureManager lTextureManager = GLRegistry.textureManager = new TextureManager();

            // The three VBO lists are registered with the texture manager, so its loadTextures and
            // freeTextures calls in initGl and releaseResources act on them.
            lTextureManager.addTexture(GLRegistry.vboList = new VboList());
            lTextureManager.addTexture(GLRegistry.extraVboList = new VboList());
            lTextureManager.addTexture(GLRegistry.overlayVboList = new VboList());

            lTextureManager.addLibrary(GLRegistry.mainTextureLibrary = new TextureLibrary(activity.getBaseContext().getApplicationContext()));
            lTextureManager.addLibrary(GLRegistry.secondaryTextureLibrary = new TextureLibrary(activity.getBaseContext().getApplicationContext()));
            lTextureManager.addLibrary(GLRegistry.extraTextureLibrary = new TextureLibrary(activity.getBaseContext().getApplicationContext()));
            // The font library is not registered with the texture manager, which is why
            // releaseResources and initGl handle it separately.
            GLRegistry.fontTextureLibrary = new TextureLibrary(activity.getBaseContext().getApplicationContext());

            GLRegistry.init(activity, handler);

            // Checked only after the registry has been populated, so a null view still leaves the
            // new static state in place.
            if (surfaceView == null)
                throw new IllegalArgumentException("null surface");

            this.surfaceView = surfaceView;
            // Asks the view to keep the EGL context across pauses; GLThread still releases it when
            // the manager reports limited contexts.
            this.surfaceView.setPreserveEGLContextOnPause(true);
            glThread = new GameRenderer(this, this.surfaceView, GLRegistry.contextParameters, textureManager, GLRegistry.textureManager, activity.instanceId);
        }
    }

    /**
     * Only marks the state and requests a redraw; the game is resumed later in onGlRefresh, which
     * checks isPaused.
     */
    public void pauseRendering() {
        synchronized (this)
        {
            paused = true;
        }

        requestRender();
    }

    protected void resumeRendering() {
        // Must run on the surface thread because it resets the game through the renderer held by
        // textureManager.
        ThreadChecker.assertOnSurfaceThread();

        ScaledBitmapDefinitions.clear();
        synchronized (this)
        {
            paused = false;

            textureManager.renderer.resetGame();
            System.gc();
        }

    }

    void traceEvents() {
        LogTimer.flush();
        LogTimer.clear();
    }

    protected void requestRender() {

        glThread.requestRedraw();

    }

    protected synchronized boolean isPaused() {
        return paused;
    }

    @Override
    public void onGlCreated(GL10 gl) {
        if (DebugAsserts.ENABLED)
        {
            ThreadChecker.assertOnSurfaceThread();
        }
        if (Logger.tracing)
            LogTimer.startTimer(ProfileSection.GL_CREATED);
        if (Logger.logSurfaceEvents)
            Logger.verbose("FourPixels", "GameAndGlSurfaceThreadManager.Surface Created");
        // Frees first, then loads, so every texture and the font library are loaded fresh into the
        // context that was just created.
        releaseResources();
        initGl(gl);
        if (Logger.logSurfaceEvents)
            Logger.verbose("FourPixels", "GameAndGlSurfaceThreadManager.Surface Created - finished");
        if (Logger.tracing)
            LogTimer.stopTimer(ProfileSection.GL_CREATED);

    }

    @Override
    public synchronized void onGlRefresh(GL10 gl) {
        if (DebugAsserts.ENABLED)
        {
            ThreadChecker.assertOnSurfaceThread();
        }

        if (Logger.tracing)
            LogTimer.startTimer(ProfileSection.GL_REFRESH);
        if (Logger.logSurfaceEvents)
            Logger.verbose("FourPixels", "GameAndGlSurfaceThreadManager.Surface Ready");

        // Throws if the callback's GL object differs from the one GLState holds, before any
        // texture work is done.
        if (gl != GLState.getGL10())
        {
            throw new IllegalStateException("gl=" + gl + ", systemGl=" + GLState.getGL10());
        }

        if (isPaused())
        {
            resumeRendering();
        }

        if (Logger.tracing)
            traceEvents();

        initGl(gl);

        // The text textures need the view size, so they are built on the first refresh.
        if (!textBuilt)
        {
            // Set before building, so a failure inside does not cause a rebuild on the next
            // refresh.
            textBuilt = true;
            GLRegistry.initTextCache();
            GLRegistry.hudTextLibrary = new HudTextLibrary(GLRegistry.fontTextureLibrary, GLRegistry.TextSize.Large.size);
            GLRegistry.bitmapFont = new BitmapFont(GLRegistry.fontTextureLibrary, GLRegistry.TextSize.Large);
        }

        if (Logger.logSurfaceEvents)
            Logger.verbose("FourPixels", "GameAndGlSurfaceThreadManager.Surface Ready -  - finished");
        if (Logger.tracing)
            LogTimer.stopTimer(ProfileSection.GL_REFRESH);
    }

    private void releaseResources() {
        GLRegistry.textureManager.freeTextures();
        GLRegistry.fontTextureLibrary.unloadTextures();
    }

    private void initGl(GL10 gl) {
        if (Logger.tracing)
            LogTimer.startTimer(ProfileSection.INIT_GL);

        // Loads through the texture manager, then the font library, which the manager does not
        // cover.
        GLRegistry.textureManager.loadTextures(gl);

        GLRegistry.fontTextureLibrary.loadPendingTextures(gl);

        if (Logger.tracing)
            LogTimer.stopTimer(ProfileSection.INIT_GL);
    }

    public void configureSurface() {
        if (Logger.tracing)
            LogTimer.startTimer(ProfileSection.CONFIGURE_SURFACE);
        if (DebugAsserts.ENABLED)
        {
            ThreadChecker.assertOnUiThread();
        }

        if (Logger.debugGl)
        {
            // Installed only when GL debugging is on; it must be set before setRenderer, which
            // follows below.
            surfaceView.setGLWrapper(new GlWrapperFactory());
        }

        if (!GLRegistry.isLowMemory() && AndroidVersion.sdkVersion > 8)
        {
        }
        if (Logger.logRendererChoice)
        {
            Logger.info("FourPixels", "GameGlRenderer: Requesting 16 bit renderer");
        }
        // The log line above describes this call as the 16-bit renderer request.
        surfaceView.setEGLConfigChooser(false);

        // glThread is passed as the view's renderer; render mode is then set to on-demand, so
        // frames come only from explicit requests.
        surfaceView.setRenderer(glThread);
        // 0: render only when requested
        surfaceView.setRenderMode(0);

        if (Logger.tracing)
            LogTimer.stopTimer(ProfileSection.CONFIGURE_SURFACE);
    }

    public void queueOnGlThread(Runnable r) {
        // In on-demand mode the render loop might otherwise sleep, so a render is requested to
        // wake it and let the queued event run.
        surfaceView.queueEvent(new QueuedRunnable(this, r));
        surfaceView.requestRender();

    }

    public void requestRenderFrame() {
        surfaceView.requestRender();
    }

}
