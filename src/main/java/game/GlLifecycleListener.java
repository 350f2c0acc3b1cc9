package game;

import javax.microedition.khronos.opengles.GL10;

/**
 * onGlRefresh runs inside the GLState lock; onGlCreated runs after it is released.
 */
public interface GlLifecycleListener {
	/*
	 * Callback to perform application init. This is invoked from the rendering thread. 
	 */
	void onGlCreated(GL10 gl);
	
	/*
	 * Callback to refresh GL state.
	 */	
	void onGlRefresh(GL10 gl);
	
}
