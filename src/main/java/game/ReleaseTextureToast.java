/*
 * A UI-thread task that shows a short toast with the registry's current low-memory level.
 */
package game;

import dk.lantevik.opengl.GLRegistry;

class ReleaseTextureToast implements Runnable {
	final TextureManager owner;
	
	ReleaseTextureToast(TextureManager owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		android.widget.Toast.makeText(GLRegistry.activity, "TEST: Releasing textures " + GLRegistry.getLowMemoryLevel(), android.widget.Toast.LENGTH_SHORT).show();
	}		
}
