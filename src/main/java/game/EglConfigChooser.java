/*
 * Single-method contract that returns the EGLConfig to use for a given EGL display.
 */
package game;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

public interface EglConfigChooser {
	EGLConfig chooseConfig(EGL10 egl, EGLDisplay display);
}
