/*
 * Tracks which GLThread currently owns the GLES context and, once each, probes the GLES version
 * and the GL driver to decide whether several contexts may coexist. GLThread reaches it through
 * GLSurfaceView.getEglHelperStack() and calls tryAcquire, releaseThread and the checks inside its
 * synchronized block on that same object, so the monitor is held for their notifyAll calls. Its
 * results decide whether pausing releases the context and whether a second thread must ask the
 * owner to give it up.
 */
package game;

import android.content.pm.ConfigurationInfo;

import dk.lantevik.opengl.GLSurfaceView;

import javax.microedition.khronos.opengles.GL10;

/**
 * Coordinates the GLThread instances of a GLSurfaceView: tracks which thread
 * owns the GLES context and checks what the GL driver allows.
 */
public class GLThreadManager
{
    private static String TAG = "GLThreadManager";
    /**
     * Stays 0 when the SDK is below 4 or the reflective lookup fails; only values at or above
     * 0x20000 enable multiple contexts in checkGLESVersion.
     */
    private int           glesVersion;
    /**
     * Set true by the version check, or for lower versions by the driver check when the renderer
     * string lacks one particular prefix.
     */
    private boolean       multipleContextsAllowed;
    private boolean       limitedGLESContexts;
    private boolean       driverChecked;
    private boolean       glesVersionChecked;

    /* Thread that currently owns the GLES context. */
    private GLThread      currentGlThread;

    public synchronized void threadExited(GLThread thread) {
        if (GLSurfaceView.isTraceLoggingEnabled())
        {
            Logger.info("GLThread", "exiting tid=" + thread.getId());
        }
        // Setting finished and calling notifyAll releases every UI-side wait loop in that thread.
        thread.finished = true;
        if (currentGlThread == thread)
        {
            currentGlThread = null;
        }
        notifyAll();
    }

    /**
     * Tries to acquire control over GLES context.
     *
     * @return true if acquire succeeds
     */
    public boolean tryAcquire(GLThread thread) {
        boolean acquire;
        // Example: with A as owner, B calling gets true without becoming owner when multiple
        // contexts are allowed; otherwise A is asked to release and B gets false, waits, and
        // retries later.
        if (currentGlThread == thread || currentGlThread == null)
        {
            currentGlThread = thread;
            notifyAll();
            acquire = true;
        }
        else
        {
            checkGLESVersion();
            if (multipleContextsAllowed)
            {
                acquire = true;
            }
            else
            {
                if (currentGlThread != null)
                {
                    currentGlThread.requestReleaseEglContext();
                }
                acquire = false;
            }
        }
        return acquire;
    }

    /**
     * Releases control over GLES context.
     */
    public void releaseThread(GLThread thread) {
        // Only the owner clears ownership; a call from a non-owner still wakes waiters.
        if (currentGlThread == thread)
        {
            currentGlThread = null;
        }
        notifyAll();
    }

    public synchronized boolean isLimitedGLESContexts() {
        return limitedGLESContexts;
    }

    public synchronized boolean mustReleaseContext() {
        checkGLESVersion();
        // True means at most one context, so pausing threads finish their EGL helper.
        return !multipleContextsAllowed;
    }

    public synchronized void checkGLDriver(GL10 gl) {
        if (!driverChecked)
        {
            checkGLESVersion();
            String renderer = gl.glGetString(GL10.GL_RENDERER);
            // The renderer string is consulted only for versions below 0x20000; above that the
            // version check has already allowed multiple contexts.
            if (glesVersion < 0x20000)
            {
                multipleContextsAllowed = !renderer.startsWith("Q3Dimension MSM7500 ");
                notifyAll();
            }
            // Derived after the renderer check, so it reflects the final multiple-context
            // decision.
            limitedGLESContexts = !multipleContextsAllowed;
            if (GLSurfaceView.isExtraLoggingEnabled())
            {
                Logger.debug(TAG, "checkGLDriver renderer = \"" + renderer
                        + "\" multipleContextsAllowed = " + multipleContextsAllowed + " mLimitedGLESContexts = " + limitedGLESContexts);
            }
            driverChecked = true;
        }
    }

    private void checkGLESVersion() {
        if (!glesVersionChecked)
        {
            if (GLSurfaceView.getSdkVersion() >= 4)
            {
                try
                {
                    // Read reflectively, so a missing field falls back to 0 through the catch
                    // instead of failing.
                    glesVersion = ConfigurationInfo.class.getField("GL_ES_VERSION_UNDEFINED").getInt(null);
                }
                catch (Exception exception)
                {
                    if (Logger.enabled)
                    {
                        Logger.debug(TAG, "extracting GL_ES_VERSION_UNDEFINED failed", exception);
                    }
                    glesVersion = 0;
                }

                if (glesVersion >= 0x20000)
                {
                    multipleContextsAllowed = true;
                }
            }
            else
            {
                glesVersion = 0;
            }
            if (GLSurfaceView.isExtraLoggingEnabled())
            {
                Logger.debug(TAG, "checkGLESVersion mGLESVersion = " + glesVersion + " mMultipleGLESContextsAllowed = "
                        + multipleContextsAllowed);
            }
            glesVersionChecked = true;
        }
    }
}
