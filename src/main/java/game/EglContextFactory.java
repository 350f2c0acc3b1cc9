/*
 * Create-and-destroy contract for EGL contexts, which DefaultContextFactory implements.
 */
package game;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;

public interface EglContextFactory {
	EGLContext createContext(EGL10 egl, EGLDisplay display,
			EGLConfig eglConfig);
	void destroyContext(EGL10 egl, EGLDisplay display,
			EGLContext context);
}
