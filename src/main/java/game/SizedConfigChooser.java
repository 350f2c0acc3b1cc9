package game;

import dk.lantevik.opengl.GLSurfaceView;

/**
 * Choose a configuration with matching format, or at least as close as
 * possible.
 *
 */
public class SizedConfigChooser extends ComponentSizeChooser
{
    final GLSurfaceView view2;

    /**
     * Depth is requested as 16 bits when depthbits is set, otherwise none. The red, green and blue
     * sizes passed to super are replaced right after.
     */
    public SizedConfigChooser(GLSurfaceView view, int redSize, int greenSize, int blueSize, int alphaSize, boolean depthbits) {
        super(view, 4, 4, 4, alphaSize, depthbits ? 16 : 0, 0);
        view2 = view;
        mRedSize = redSize;
        mGreenSize = greenSize;
        mBlueSize = blueSize;
    }
}
