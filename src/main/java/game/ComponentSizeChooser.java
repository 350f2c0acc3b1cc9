/*
 * Picks the EGL config whose color channel sizes come closest to the requested ones, among the
 * configs that have at least the requested depth and stencil bits. The constructor hands an
 * attribute list to ConfigChooserBase. That class's chooseConfig asks EGL for candidates and then
 * calls chooseMatching here. On SDK 8 or lower, the winner's channel sizes also set the view
 * holder's pixel format. chooseMatching returns null when no candidate passes the depth and
 * stencil test, and the base turns that into an exception.
 */
package game;

import android.graphics.PixelFormat;

import dk.lantevik.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public class ComponentSizeChooser extends ConfigChooserBase {
	final GLSurfaceView glView;

	public ComponentSizeChooser(GLSurfaceView view, int redSize,
			int greenSize, int blueSize, int alphaSize, int depthSize,
			int stencilSize) {
		// The list alternates attribute and value and must end with EGL_NONE as its last element,
		// because the base class overwrites that last slot when it appends a renderable type.
		super(view, new int[] { EGL10.EGL_RED_SIZE, redSize,
				EGL10.EGL_GREEN_SIZE, greenSize, EGL10.EGL_BLUE_SIZE,
				blueSize, EGL10.EGL_ALPHA_SIZE, alphaSize,
				EGL10.EGL_DEPTH_SIZE, depthSize, EGL10.EGL_STENCIL_SIZE,
				stencilSize, EGL10.EGL_NONE });
		this.glView = view;
		mRedSize = redSize;
		mGreenSize = greenSize;
		mBlueSize = blueSize;
		mAlphaSize = alphaSize;
		mDepthSize = depthSize;
		mStencilSize = stencilSize;
	}

	@Override
	public EGLConfig chooseMatching(EGL10 egl, EGLDisplay display,
			EGLConfig[] configs) {
		EGLConfig closestConfig = null;
		int closestDistance = Integer.MAX_VALUE;
		if (GLSurfaceView.isDrawingEnabled()) {
			Logger.warn("FourPixels",
					"Searching for Config with " + "rgba=" + mRedSize + "," + mGreenSize
							+ "," + mBlueSize + "," + mAlphaSize + ", depth="
							+ mDepthSize + ",stencil=" + mStencilSize
							+ " (alpha distance weighted 100 as much as rgb distance)");
		}
		for (EGLConfig config : configs) {
			int d = getConfigAttrib(egl, display, config, EGL10.EGL_DEPTH_SIZE, 0);
			int s = getConfigAttrib(egl, display, config, EGL10.EGL_STENCIL_SIZE, 0);
			// Depth and stencil are minimums: a config with more bits passes, and one with fewer
			// is skipped whatever its colors.
			if ((d >= mDepthSize) && (s >= mStencilSize)) {
				int r = getConfigAttrib(egl, display, config, EGL10.EGL_RED_SIZE, 0);
				int g = getConfigAttrib(egl, display, config, EGL10.EGL_GREEN_SIZE, 0);
				int b = getConfigAttrib(egl, display, config, EGL10.EGL_BLUE_SIZE, 0);
				int a = getConfigAttrib(egl, display, config, EGL10.EGL_ALPHA_SIZE, 0);
				// The distance is a plain sum of absolute channel differences; for a request of
				// 5,6,5,0, a 5,6,5,0 config scores 0 and an 8,8,8,0 config scores 3+2+3+0=8.
				int configDistance = Math.abs(r - mRedSize)
						+ Math.abs(g - mGreenSize) + Math.abs(b - mBlueSize)
						+ Math.abs(a - mAlphaSize);
				if (GLSurfaceView.isDrawingEnabled()) {
					Logger.warn("FourPixels",
						"Config with distance " + configDistance + ", " + "rgba=" + r + "," + g + ","
								+ b + "," + a + ", depth=" + d + ", stencil="
								+ s);
				}
				// The test is strictly less, so among equal distances the first config in EGL's
				// order is kept.
				if (configDistance < closestDistance) {
					closestDistance = configDistance;
					closestConfig = config;
					if (GLSurfaceView.isDrawingEnabled()) {
						Logger.warn("FourPixels",
							"Best Config so far: " + "(distance "
									+ configDistance + "), " + "rgba=" + r + "," + g
									+ "," + b + "," + a + ", depth=" + d
									+ ", stencil=" + s);
					}
				}
			}
		}
		// Maps the winner to a PixelFormat: no alpha with 8,8,8 gives RGB_888 and any other
		// alpha-free size gives RGB_565; with alpha, 8,8,8 gives RGBA_8888, 5,5,5 gives RGBA_5551,
		// and anything else gives TRANSLUCENT when alpha exceeds 1 bit, else TRANSPARENT.
		if (GLSurfaceView.getSdkVersion() <= 8) {
			// on old SDK versions, set the surface format to match the chosen config
			if (closestConfig != null) {
				int r = getConfigAttrib(egl, display, closestConfig, EGL10.EGL_RED_SIZE, 0);
				int g = getConfigAttrib(egl, display, closestConfig, EGL10.EGL_GREEN_SIZE, 0);
				int b = getConfigAttrib(egl, display, closestConfig, EGL10.EGL_BLUE_SIZE, 0);
				int a = getConfigAttrib(egl, display, closestConfig, EGL10.EGL_ALPHA_SIZE, 0);

				int format;
				if (a == 0) {
					// no alpha channel
					if (r == 8 && g == 8 && b == 8) {
						format = PixelFormat.RGB_888;
					} else {
						format = PixelFormat.RGB_565;
					}
				} else {
					if (r == 8 && g == 8 && b == 8) {
						format = PixelFormat.RGBA_8888;
					} else if (r == 5 && g == 5 && b == 5) {
						format = PixelFormat.RGBA_5551;
					} else {
						format = a > 1 ? PixelFormat.TRANSLUCENT
								: PixelFormat.TRANSPARENT;
					}
				}

				// Ensure we are using the correct format
				glView.getHolder().setFormat(format);
			}

		}
		return closestConfig;
	}

	/**
	 * Reuses the one-element mValue buffer for every query and returns defaultValue when EGL
	 * reports failure, so any attribute it cannot read counts as 0 here.
	 */
	private int getConfigAttrib(EGL10 egl, EGLDisplay display,
			EGLConfig config, int attribute, int defaultValue) {
		if (egl.eglGetConfigAttrib(display, config, attribute, mValue)) {
			return mValue[0];
		}
		return defaultValue;
	}

	protected int mRedSize;
	protected int mGreenSize;
	protected int mBlueSize;
	protected int mAlphaSize;
	protected int mDepthSize;
	protected int mStencilSize;
	private final int[] mValue = new int[1];
}
