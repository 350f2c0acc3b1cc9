/*
 * Runs a dedicated rendering thread that takes a renderer through EGL context and surface setup,
 * size changes, per-frame drawing and buffer swaps. All state shared with other threads is guarded
 * by the object returned by GLSurfaceView.getEglHelperStack(). UI-side calls such as
 * surfaceCreated, onPause, onResume and onWindowResize set flags, call notifyAll, and most then
 * wait until the render loop acknowledges them. guardedRun loops in two halves. Inside the lock it
 * applies pending pause, release and surface changes and decides whether to draw, or else waits;
 * outside the lock it runs one queued event, or creates surfaces, calls the renderer and swaps. On
 * exit the EGL surface and context are released and the manager is told the thread has finished.
 */
package game;

import dk.lantevik.opengl.GLSurfaceView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.opengles.GL10;

public class GLThread extends Thread
{

    /**
     * Set by requestExitAndWait; the render loop returns as soon as it sees it inside the locked
     * section, and its finally block then releases EGL.
     */
    private boolean        exited;
    /**
     * Set by the manager's threadExited after run ends, which is why it is package-visible. Every
     * blocking wait in the UI-side methods stops on it, so callers never hang on a dead thread.
     */
    boolean                finished;
    /**
     * What the UI side wants. paused is what the render loop has actually applied, and onPause
     * blocks until the two agree.
     */
    private boolean        pauseRequested;
    private boolean        paused;

    /**
     * Set once at thread construction time, nulled out when the parent view is
     * garbage collected. This weak reference allows the GLSurfaceView to be
     * garbage collected while the GLThread is still alive.
     */
    private final WeakReference<GLSurfaceView> viewRef;

    /**
     * True between surfaceCreated and surfaceDestroyed. The render loop compares it with
     * waitingForSurface to notice a surface being lost or regained.
     */
    private boolean        hasSurface;
    /**
     * Set when creating the EGL surface or swapping fails; it keeps shouldRender false until the
     * surface is lost and regained, which resets it.
     */
    private boolean        surfaceIsBad;

    /**
     * The render loop's acknowledgement that the surface is gone and its EGL surface is released;
     * surfaceDestroyed blocks until this is true.
     */
    private boolean        waitingForSurface;
    private boolean        haveEglContext;
    private boolean        haveEglSurface;
    /**
     * Lets surfaceCreated return once an EGL surface attempt has completed, whether it succeeded
     * or failed.
     */
    private boolean        finishedCreatingEglSurface;
    /**
     * Set by the manager when another thread needs the context; the loop then drops its surface
     * and context on its next locked pass.
     */
    private boolean        releaseEglContextRequested;

    /**
     * Set when a frame has been processed after a resume or resize; onResume and onWindowResize
     * wait on it.
     */
    private boolean        renderComplete;
    /**
     * Below SDK version 5, continuous rendering and drawing also require window focus.
     */
    private boolean        hasFocus;

    /**
     * Created at the start of guardedRun, so the EGL objects it manages belong to the render
     * thread.
     */
    private EglHelper      eglHelper;

    /**
     * First-in first-out and guarded by the lock. One event is taken per loop pass and run outside
     * the lock, before any drawing is considered.
     */
    private final ArrayList<Runnable> eventQueue = new ArrayList<Runnable>();

    /**
     * Starts true, so the first pass that has an EGL surface copies width and height into the loop
     * and asks for a render notification.
     */
    private boolean        sizeChanged               = true;
    /**
     * While width or height is zero, shouldRender refuses to draw, so nothing is rendered until
     * onWindowResize supplies positive values.
     */
    private int            width                     = 0;
    private int            height                    = 0;

    /**
     * Starts true, so a first frame is drawn even when the render mode is on-demand.
     */
    private boolean        requestRender             = true;
    // 0: render only when requested, 1: render continuously
    private int            renderMode                = 1;

    /**
     * Keeps only the weak reference; the EGL helper is created later, on this thread, in
     * guardedRun.
     */
    public GLThread(WeakReference<GLSurfaceView> surfaceViewWeakRef) {
        super();
        viewRef = surfaceViewWeakRef;
    }

    @Override
    public void run() {
        // Records this as the surface thread, so the ThreadChecker assertions in the renderer
        // callbacks accept it.
        ThreadChecker.markSurfaceThread();
        setName("GLThread " + getId());
        if (GLSurfaceView.isTraceLoggingEnabled())
        {
            Logger.info("FourPixels", "GLThread.run(): starting tid=" + getId());
        }

        try
        {
            guardedRun();
        }
        catch (InterruptedException e)
        {
            // fall through and exit normally
        }
        finally
        {
            // Runs even if guardedRun throws. It sets finished, clears context ownership and wakes
            // any UI thread blocked in one of the wait loops below.
            GLSurfaceView.getEglHelperStack().threadExited(this);
        }

        if (GLSurfaceView.isTraceLoggingEnabled())
        {
            Logger.info("FourPixels", "GLThread.run(): GlThread stopped running");
        }
    }

    /*
     * This private method should only be called inside a
     * synchronized(eglHelperStack) block.
     */
    private void stopEglSurface() {
        // Must be called with the lock held; after the first call the flag is false, so a second
        // call does nothing.
        if (haveEglSurface)
        {
            haveEglSurface = false;
            eglHelper.destroySurface2();
        }
    }

    /*
     * This private method should only be called inside a
     * synchronized(eglHelperStack) block.
     */
    private void stopEglContext() {
        // Returning ownership through releaseThread lets another GLThread acquire the context on
        // its next attempt.
        if (haveEglContext)
        {
            eglHelper.finish2();
            haveEglContext = false;
            GLSurfaceView.getEglHelperStack().releaseThread(this);
        }
    }

    /**
     * Each outer pass is either one queued event or one frame. Decisions are made under the lock
     * and copied into locals, so the GL calls and renderer callbacks after the locked section run
     * without holding the lock.
     */
    private void guardedRun() throws InterruptedException {
        eglHelper = new EglHelper(viewRef);
        haveEglContext = false;
        haveEglSurface = false;
        // Set after giving up the context on request, so that the next drawable pass skips one
        // acquire attempt instead of immediately taking the context back.
        boolean optionalGlesThread = false;
        // Set whenever a new EGL surface is needed; it makes the unlocked half create the GL
        // interface and run the driver check.
        boolean createGlContext = false;
        // Set when a new context is started; it triggers onSurfaceCreated exactly once for that
        // context.
        boolean glInvalidated = false;

        try
        {
            GL10 gl = null;
            boolean createEglSurface = false;
            boolean lostEglContext = false;
            // Shadows the field of the same name. The field records a pending resize from the UI;
            // this local tells the unlocked half to call onSurfaceChanged.
            boolean sizeChanged = false;
            boolean wantRenderNotification = false;
            boolean doRenderNotification = false;
            // w and h are the size snapshot taken under the lock, so onSurfaceChanged sees a
            // consistent pair even if another resize arrives meanwhile.
            int w = 0;
            int h = 0;
            Runnable event = null;

            while (true)
            {
                // -------------------------------------------------------------------------------------
                // This section decides what current state the thread is in and
                // performs the necessary actions to move the thread to the
                // desired current state. When there is nothing to do, it waits
                // on the thread manager.
                // -------------------------------------------------------------------------------------
                LogTimer.nextFrame();
                // -------------------------------------------------------------------------------------
                LogTimer.startTimer(ProfileSection.FRAME);
                // -------------------------------------------------------------------------------------
                synchronized (GLSurfaceView.getEglHelperStack())
                {
                    // ---------------------------------------------------------------------------------
                    LogTimer.startTimer(ProfileSection.LOCK);

                    // ---------------------------------------------------------------------------------
                    while (true)
                    {
                        if (exited)
                        {
                            // Returning here goes through the finally block below, which releases
                            // the EGL surface and context.
                            return;
                        }

                        if (!eventQueue.isEmpty())
                        {
                            // Events take priority over drawing. After the break the event runs
                            // outside the lock, and the continue below skips the frame for that
                            // pass.
                            event = eventQueue.remove(0);
                            break;
                        }

                        // Update the pause state.
                        boolean pausing = false;
                        // pausing is true only on the pass where a pause is first applied. A
                        // resume sets paused to false with pausing left false.
                        if (paused != pauseRequested)
                        {
                            pausing = pauseRequested;
                            paused = pauseRequested;
                            // Wakes onPause, which waits for paused to become true, and onResume,
                            // which waits for it to clear.
                            GLSurfaceView.getEglHelperStack().notifyAll();
                            if (GLSurfaceView.isLegacySdk())
                            {
                                Logger.info("GLThread", "mPaused is now " + paused + " tid=" + getId());
                            }
                        }

                        // Do we need to give up the EGL context?
                        if (releaseEglContextRequested)
                        {
                            if (GLSurfaceView.isExtraLoggingEnabled())
                            {
                                Logger.info("GLThread", "releasing EGL context because asked to tid=" + getId());
                            }
                            stopEglSurface();
                            stopEglContext();
                            releaseEglContextRequested = false;
                            // Gives the requesting thread a window: the next acquire attempt is
                            // skipped once.
                            optionalGlesThread = true;
                        }

                        // Have we lost the EGL context?
                        if (lostEglContext)
                        {
                            // lostEglContext comes from a swap that returned EGL_CONTEXT_LOST.
                            // Tearing both down makes the next drawable pass start a fresh
                            // context, which sets glInvalidated so onSurfaceCreated runs again.
                            stopEglSurface();
                            stopEglContext();
                            lostEglContext = false;
                        }

                        // When pausing, release the EGL surface:
                        if (pausing && haveEglSurface)
                        {
                            if (GLSurfaceView.isExtraLoggingEnabled())
                            {
                                Logger.info("GLThread", "releasing EGL surface because paused tid=" + getId());
                            }
                            stopEglSurface();
                        }

                        // When pausing, optionally release the EGL Context:
                        if (pausing && haveEglContext)
                        {
                            GLSurfaceView view = viewRef.get();
                            boolean preserveEglContextOnPause = view == null ? false : GLSurfaceView.isPreservingContext(view);

                            // The context is kept only when the view still exists, asks to
                            // preserve it, and contexts are not limited; if the view has been
                            // collected, it is released.
                            if (!preserveEglContextOnPause || GLSurfaceView.getEglHelperStack().isLimitedGLESContexts())
                            {
                                stopEglContext();
                                if (GLSurfaceView.isExtraLoggingEnabled())
                                {
                                    Logger.info("GLThread", "releasing EGL context because paused tid=" + getId());
                                }
                            }
                        }

                        // When pausing, optionally terminate EGL:
                        if (pausing)
                        {
                            // When the manager says multiple contexts are not allowed, the helper
                            // is finished on every pause, regardless of the preserve decision
                            // above.
                            if (GLSurfaceView.getEglHelperStack().mustReleaseContext())
                            {
                                eglHelper.finish2();
                                if (GLSurfaceView.isExtraLoggingEnabled())
                                {
                                    Logger.info("GLThread", "terminating EGL because paused tid=" + getId());
                                }
                            }
                        }

                        // Have we lost the SurfaceView surface?
                        if (!hasSurface && !waitingForSurface)
                        {
                            if (GLSurfaceView.isExtraLoggingEnabled())
                            {
                                Logger.info("GLThread", "noticed surfaceView surface lost tid=" + getId());
                            }
                            // Lost surface: drop the EGL surface, mark the loss so
                            // surfaceDestroyed can return, and clear surfaceIsBad so the next
                            // surface gets a fresh attempt.
                            if (haveEglSurface)
                            {
                                stopEglSurface();
                            }
                            waitingForSurface = true;
                            surfaceIsBad = false;
                            GLSurfaceView.getEglHelperStack().notifyAll();
                        }

                        // Have we acquired the surface view surface?
                        if (hasSurface && waitingForSurface)
                        {
                            if (GLSurfaceView.isExtraLoggingEnabled())
                            {
                                Logger.info("GLThread", "noticed surfaceView surface acquired tid=" + getId());
                            }
                            // Wakes surfaceCreated, which waits for either this or a finished
                            // surface attempt.
                            waitingForSurface = false;
                            GLSurfaceView.getEglHelperStack().notifyAll();
                        }

                        // doRenderNotification was set at the end of the previous pass, so
                        // renderComplete is only reported after a frame pass following the resize
                        // or resume.
                        if (doRenderNotification)
                        {
                            if (GLSurfaceView.isExtraLoggingEnabled())
                            {
                                Logger.info("GLThread", "sending render notification tid=" + getId());
                            }
                            wantRenderNotification = false;
                            doRenderNotification = false;
                            renderComplete = true;
                            GLSurfaceView.getEglHelperStack().notifyAll();
                        }

                        // Ready to draw?
                        if (shouldRender())
                        {
                            // If we don't have an EGL context, try to acquire
                            // one.
                            if (!haveEglContext)
                            {
                                if (optionalGlesThread)
                                {
                                    // The skipped attempt leaves haveEglContext false, so this
                                    // pass does not break and goes to wait.
                                    optionalGlesThread = false;
                                }
                                else if (GLSurfaceView.getEglHelperStack().tryAcquire(this))
                                {
                                    try
                                    {
                                        // If start fails, ownership is handed back before
                                        // rethrowing, so another thread is not blocked forever;
                                        // the exception then leaves through the finally blocks.
                                        eglHelper.start2();
                                    }
                                    catch (RuntimeException t)
                                    {
                                        GLSurfaceView.getEglHelperStack().releaseThread(this);
                                        throw t;
                                    }
                                    haveEglContext = true;
                                    glInvalidated = true;
                                    GLSurfaceView.getEglHelperStack().notifyAll();
                                }
                            }

                            // A context without a surface needs a new surface. That also forces
                            // onSurfaceChanged and the creation of a new GL interface, because the
                            // previous interface belonged to the old surface.
                            if (haveEglContext && !haveEglSurface)
                            {
                                haveEglSurface = true;
                                createEglSurface = true;
                                sizeChanged = true;
                                createGlContext = true;
                            }

                            if (haveEglSurface)
                            {
                                // A resize from the UI: copy the new size into the locals and ask
                                // for a render notification, which onWindowResize is waiting for.
                                if (this.sizeChanged)
                                {
                                    sizeChanged = true;
                                    w = width;
                                    h = height;
                                    wantRenderNotification = true;
                                    if (GLSurfaceView.isExtraLoggingEnabled())
                                    {
                                        Logger.info("GLThread", "noticing that we want render notification tid=" + getId());
                                    }

                                    // Outside legacy SDK rendering the pending request is consumed
                                    // here; in legacy mode it stays set, so another frame follows.
                                    if (!GLSurfaceView.isLegacySdkRendering())
                                    {
                                        requestRender = false;
                                    }
                                    // Destroy and recreate the EGL surface.
                                    createEglSurface = true;
                                    this.sizeChanged = false;
                                }
                                else
                                {
                                    // Consumes a one-shot request. In continuous mode shouldRender
                                    // stays true regardless, so frames keep coming.
                                    requestRender = false;
                                }
                                GLSurfaceView.getEglHelperStack().notifyAll();
                                // Leave the locked section to draw. Any wakeups go out first, so
                                // UI waiters see the updated flags.
                                break;
                            }
                        }

                        if (GLSurfaceView.isTraceLoggingEnabled())
                        {
                            Logger.info("GLThread", "waiting tid=" + getId() + " mHaveEglContext: " + haveEglContext + " mHaveEglSurface: "
                                    + haveEglSurface + " mFinishedCreatingEglSurface: " + finishedCreatingEglSurface + " mPaused: " + paused
                                    + " mHasSurface: " + hasSurface + " mSurfaceIsBad: " + surfaceIsBad + " mWaitingForSurface: "
                                    + waitingForSurface + " mWidth: " + width + " mHeight: " + height + " mRequestRender: " + requestRender
                                    + " mRenderMode: " + renderMode);
                        }

                        if (GLSurfaceView.isTraceLoggingEnabled())
                        {
                            Logger.info("FourPixels", "GLThread.guardedRun(): waiting tid=" + getId() + ", rendermode continuous=" + (renderMode == 1));
                        }

                        LogTimer.startTimer(ProfileSection.WAIT);

                        // Releases the lock while sleeping; every UI-side setter calls notifyAll
                        // on the same object to wake this.
                        GLSurfaceView.getEglHelperStack().wait();

                        LogTimer.stopTimer(ProfileSection.WAIT);
                    }

                    LogTimer.stopTimer(ProfileSection.LOCK);
                    // ---------------------------------------------------------------------------------
                }

                // ---------------------------------------------------------------------------------
                // End of synchronized section
                // ---------------------------------------------------------------------------------
                if (event != null)
                {
                    // Run the event outside of all synchronized sections.
                    event.run();
                    // Cleared so the next pass does not run the same event again; continue returns
                    // to the locked section without drawing.
                    event = null;
                    continue;
                }

                // Below SDK version 5, nothing is drawn or swapped without window focus. The pass
                // still ends and may still report a render notification.
                if ((GLSurfaceView.getSdkVersion() >= 5) || hasFocus)
                {
                    if (createEglSurface)
                    {
                        if (GLSurfaceView.isExtraLoggingEnabled())
                            Logger.debug("GLThread", "egl createSurface");

                        // On failure, surfaceIsBad stops shouldRender and
                        // finishedCreatingEglSurface releases surfaceCreated. createEglSurface
                        // stays true, so creation is retried on a later drawable pass.
                        if (!eglHelper.createSurface2())
                        {
                            synchronized (GLSurfaceView.getEglHelperStack())
                            {
                                finishedCreatingEglSurface = true;
                                surfaceIsBad = true;
                                GLSurfaceView.getEglHelperStack().notifyAll();
                            }
                            continue;
                        }

                        synchronized (GLSurfaceView.getEglHelperStack())
                        {
                            finishedCreatingEglSurface = true;
                            GLSurfaceView.getEglHelperStack().notifyAll();
                        }

                        createEglSurface = false;
                    }

                    if (createGlContext)
                    {
                        // Create the GL interface for the new surface.
                        gl = (GL10) eglHelper.createGL();
                        GLSurfaceView.getEglHelperStack().checkGLDriver(gl);
                        createGlContext = false;
                    }

                    if (glInvalidated)
                    {
                        LogTimer.startTimer(ProfileSection.SURFACE_CREATED);
                        if (GLSurfaceView.isDrawingEnabled())
                            Logger.debug("GLThread", "onSurfaceCreated");

                        GLSurfaceView view = viewRef.get();
                        if (view != null)
                        {
                            // Skipped if the view has been collected; glInvalidated is still
                            // cleared, so the callback is not retried.
                            GLSurfaceView.getRenderer(view).onSurfaceCreated(gl, new EglConfigInfo(eglHelper));
                        }
                        glInvalidated = false;
                        LogTimer.stopTimer(ProfileSection.SURFACE_CREATED);
                    }

                    if (sizeChanged)
                    {
                        if (GLSurfaceView.isDrawingEnabled())
                            Logger.debug("GLThread", "onSurfaceChanged(" + w + ", " + h + ")");
                        LogTimer.startTimer(ProfileSection.SURFACE_CHANGED);
                        GLSurfaceView view = viewRef.get();
                        if (view != null)
                        {
                            // Uses w and h captured under the lock, not the fields, which another
                            // thread may already have changed.
                            GLSurfaceView.getRenderer(view).onSurfaceChanged(gl, w, h);
                        }
                        sizeChanged = false;
                        LogTimer.stopTimer(ProfileSection.SURFACE_CHANGED);
                    }

                    // ---------------------------------------------------------------------------------
                    // Here all the pleasant stuff is actually rendered
                    // ---------------------------------------------------------------------------------
                    LogTimer.startTimer(ProfileSection.DRAW);
                    {
                        // The view is looked up fresh every frame. If it has been collected,
                        // drawing is skipped but the buffers are still swapped.
                        GLSurfaceView view = viewRef.get();
                        if (view != null)
                        {
                            LogTimer.startTimer(ProfileSection.DRAW_FRAME);

                            GLSurfaceView.getRenderer(view).onDrawFrame(gl);

                            LogTimer.stopTimer(ProfileSection.DRAW_FRAME);
                        }
                    }
                    LogTimer.stopTimer(ProfileSection.DRAW);

                    // ---------------------------------------------------------------------------------
                    // Swap buffers and hope for the best
                    // ---------------------------------------------------------------------------------
                    LogTimer.startTimer(ProfileSection.SWAP_BUFFERS);

                    int swapError = eglHelper.swapBuffers();
                    switch (swapError)
                    {
                    case EGL10.EGL_SUCCESS:
                        break;
                    case EGL11.EGL_CONTEXT_LOST:
                        if (GLSurfaceView.isExtraLoggingEnabled())
                        {
                            Logger.info("GLThread", "egl context lost tid=" + getId());
                        }
                        // Handled at the top of the next locked section, which tears down both the
                        // surface and the context.
                        lostEglContext = true;
                        break;
                    default:
                        // Other errors mark the current surface as bad.
                        // Log the error to show why rendering stopped.
                        EglHelper.logEglError("GLThread", "eglSwapBuffers", swapError);

                        synchronized (GLSurfaceView.getEglHelperStack())
                        {
                            // Under the lock because shouldRender and the UI-side waits read this
                            // flag; drawing stops until the surface is lost and replaced.
                            surfaceIsBad = true;
                            GLSurfaceView.getEglHelperStack().notifyAll();
                        }
                        break;
                    }

                    LogTimer.stopTimer(ProfileSection.SWAP_BUFFERS);
                }

                if (wantRenderNotification)
                {
                    // Delivered on the next locked pass, so waiters are only woken after this
                    // pass's work is done.
                    doRenderNotification = true;
                }

                LogTimer.stopTimer(ProfileSection.FRAME);
            }
        }
        finally
        {
            /*
             * clean-up everything...
             */
            synchronized (GLSurfaceView.getEglHelperStack())
            {
                // Runs for every exit path, whether a return on exit or an exception, and holds
                // the lock because both helpers require it.
                stopEglSurface();
                stopEglContext();
            }
        }
    }

    public boolean isReadyToRender() {
        // Combines EGL readiness with shouldRender; onWindowResize calls it under the lock to
        // decide whether waiting for a frame can succeed.
        return haveEglContext && haveEglSurface && shouldRender();
    }

    private boolean shouldRender() {
        // Example: not paused, surface present and good, 800x480, renderMode 0 and requestRender
        // false gives false. Once requestRenderFrame sets requestRender, it gives true. renderMode
        // 1 gives true on SDK 5 or later, or with focus.
        return !paused && hasSurface && !surfaceIsBad && width > 0 && height > 0 && (requestRender || renderMode == 1 && (GLSurfaceView.getSdkVersion() >= 5 || hasFocus));
    }

    public void setRenderMode(int renderMode) {
        // Only 0 (on request) and 1 (continuous) are accepted; for example, 2 throws before the
        // lock is taken.
        if ((0 > renderMode) || (renderMode > 1))
        {
            throw new IllegalArgumentException("renderMode");
        }
        synchronized (GLSurfaceView.getEglHelperStack())
        {
            this.renderMode = renderMode;
            GLSurfaceView.getEglHelperStack().notifyAll();
        }
    }

    public int getRenderMode() {
        synchronized (GLSurfaceView.getEglHelperStack())
        {
            return renderMode;
        }
    }

    public void requestRenderFrame() {
        synchronized (GLSurfaceView.getEglHelperStack())
        {
            // Consumed by the loop once it breaks out to draw, so several requests made before
            // that pass result in one frame.
            requestRender = true;
            GLSurfaceView.getEglHelperStack().notifyAll();
        }
    }

    public void surfaceCreated() {
        synchronized (GLSurfaceView.getEglHelperStack())
        {
            if (GLSurfaceView.isTraceLoggingEnabled())
            {
                Logger.info("GLThread", "surfaceCreated tid=" + getId());
            }
            hasSurface = true;
            finishedCreatingEglSurface = false;
            GLSurfaceView.getEglHelperStack().notifyAll();
            // Waits only while the loop still reports the surface missing and no EGL surface
            // attempt has finished; returns at once if the thread has ended.
            while (waitingForSurface && !finishedCreatingEglSurface && !finished)
            {
                try
                {
                    GLSurfaceView.getEglHelperStack().wait();
                }
                catch (InterruptedException e)
                {
                    // Restores the interrupt flag for the caller but keeps waiting, so the
                    // handshake is not cut short.
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    public void surfaceDestroyed() {
        synchronized (GLSurfaceView.getEglHelperStack())
        {
            if (GLSurfaceView.isTraceLoggingEnabled())
            {
                Logger.info("GLThread", "surfaceDestroyed tid=" + getId());
            }
            hasSurface = false;
            GLSurfaceView.getEglHelperStack().notifyAll();
            // Returns only after the loop has noticed the loss and released its EGL surface, or
            // after the thread has ended.
            while ((!waitingForSurface) && (!finished))
            {
                try
                {
                    GLSurfaceView.getEglHelperStack().wait();
                }
                catch (InterruptedException e)
                {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    public void onPause() {
        synchronized (GLSurfaceView.getEglHelperStack())
        {
            if (GLSurfaceView.isLegacySdk())
            {
                Logger.info("GLThread", "onPause tid=" + getId());
            }
            pauseRequested = true;
            GLSurfaceView.getEglHelperStack().notifyAll();
            // Blocks until the loop has applied the pause, and with it any surface or context
            // release that pausing triggers.
            while ((!finished) && (!paused))
            {
                if (GLSurfaceView.isLegacySdk())
                {
                    Logger.info("Main thread", "onPause waiting for mPaused.");
                }
                try
                {
                    GLSurfaceView.getEglHelperStack().wait();
                }
                catch (InterruptedException ex)
                {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    public void onResume() {
        synchronized (GLSurfaceView.getEglHelperStack())
        {
            if (GLSurfaceView.isLegacySdk())
            {
                Logger.info("GLThread", "onResume tid=" + getId());
            }
            pauseRequested = false;
            // Requests a frame and resets renderComplete, so a fresh notification can be awaited.
            requestRender = true;
            renderComplete = false;
            GLSurfaceView.getEglHelperStack().notifyAll();
            // Returns once the loop clears paused, once a render notification arrives, or once the
            // thread has finished.
            while ((!finished) && paused && !renderComplete)
            {
                if (GLSurfaceView.isLegacySdk())
                {
                    Logger.info("Main thread", "onResume waiting for !mPaused.");
                }
                try
                {
                    GLSurfaceView.getEglHelperStack().wait();
                }
                catch (InterruptedException ex)
                {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    public void onWindowResize(int w, int h) {
        synchronized (GLSurfaceView.getEglHelperStack())
        {
            width = w;
            height = h;
            sizeChanged = true;
            requestRender = true;
            // Reset so the wait below only ends on a notification from a frame pass after this
            // resize.
            renderComplete = false;

            GLSurfaceView.getEglHelperStack().notifyAll();

            // Waits only while the thread could actually draw. With no context or surface, or
            // while paused, it returns immediately instead of blocking.
            while (!finished && (!paused) && (!renderComplete) && isReadyToRender())
            {
                if (GLSurfaceView.isExtraLoggingEnabled())
                {
                    Logger.info("Main thread", "onWindowResize waiting for render complete from tid=" + getId());
                }
                try
                {
                    GLSurfaceView.getEglHelperStack().wait();
                }
                catch (InterruptedException ex)
                {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        synchronized (GLSurfaceView.getEglHelperStack())
        {
            this.hasFocus = hasFocus;
            // Focus only changes shouldRender below SDK version 5, so only there is a frame
            // requested and the loop woken.
            if (GLSurfaceView.getSdkVersion() < 5)
            {
                requestRender = true;
                GLSurfaceView.getEglHelperStack().notifyAll();
            }
        }

        if (GLSurfaceView.isExtraLoggingEnabled())
        {
            Logger.info("FourPixels", "GLThread.onWindowFocusChanged(): Focus " + (this.hasFocus ? "gained" : "lost"));
        }
    }

    public void requestExitAndWait() {
        synchronized (GLSurfaceView.getEglHelperStack())
        {
            exited = true;
            GLSurfaceView.getEglHelperStack().notifyAll();
            // finished is set by the manager's threadExited from run's finally block, so this
            // returns even if the loop ended with an exception.
            while (!finished)
            {
                try
                {
                    GLSurfaceView.getEglHelperStack().wait();
                }
                catch (InterruptedException ex)
                {
                    Thread.currentThread().interrupt();
                }
            }
        }
    }

    public void requestReleaseEglContext() {
        // Called from the manager's tryAcquire on behalf of another GLThread, while that thread
        // holds the lock inside its locked section.
        releaseEglContextRequested = true;
        GLSurfaceView.getEglHelperStack().notifyAll();
    }

    /**
     * Queue an "event" to be run on the GL rendering thread.
     *
     * @param r
     *            the runnable to be run on the GL rendering thread.
     */
    public void queueEvent(Runnable r) {
        if (r == null)
        {
            // Rejected before queuing; a null entry would otherwise be dequeued and called on the
            // render thread.
            throw new IllegalArgumentException("r must not be null");
        }
        synchronized (GLSurfaceView.getEglHelperStack())
        {
            eventQueue.add(r);
            // Wakes a waiting loop; the event then runs on the render thread on its next pass,
            // ahead of drawing.
            GLSurfaceView.getEglHelperStack().notifyAll();
        }

    }
}
