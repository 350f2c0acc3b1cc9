package game;

import javax.microedition.khronos.opengles.GL10;

/**
 * An interface used by {@link GLSurfaceView} for rendering GL
 * primitives.
 *
 */
public interface Renderer
{

    /**
     * Called when the surface is created or recreated.
     * <p>
     * Called whenever the rendering thread has created a new EGL context.
     * <p>
     *
     * @param gl
     *            the GL interface. Use <code>instanceof</code> to test if the
     *            interface supports GL11 or higher interfaces.
     * @param config
     *            information about the EGL configuration of the created surface.
     */
    void onSurfaceCreated(GL10 gl, EglConfigInfo config);

    /**
     * Called when the surface changed size.
     * <p>
     * Called after the surface is created and whenever
     * the OpenGL ES surface size changes.
     * <p>
     *
     * @param gl
     *            the GL interface.
     * @param width
     *            the new width, in pixels.
     * @param height
     *            the new height, in pixels.
     */
    void onSurfaceChanged(GL10 gl, int width, int height);

    /**
     * Called to draw the current frame.
     * <p>
     * This method is responsible for drawing the current frame.
     * <p>
     *
     * @param gl
     *            the GL interface.
     */
    void onDrawFrame(GL10 gl);
}
