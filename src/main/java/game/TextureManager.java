/*
 * Keeps texture libraries and VboLists and drives their loading once per frame. When the
 * registry's low-memory level changes, it releases the libraries' GL textures so they are rebuilt.
 * On OutOfMemoryError it releases them, raises the level and retries recursively.
 */
package game;

import android.opengl.GLU;

import com.google.common.collect.Lists;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.opengl.TextureLibrary;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class TextureManager {
	
	List<TextureLibrary> libraries = Lists.newArrayListWithCapacity(5);
	List<VboList> textures = Lists.newArrayListWithCapacity(5);
	
	private int memoryClass = GLRegistry.getLowMemoryLevel();
	
	void addLibrary(TextureLibrary library) {
		libraries.add(library);
	}
	
	void addTexture(VboList texture) {
		textures.add(texture);
	}
	
	public void releaseTextures(GL10 gl) {	
		int size = libraries.size();
		for (int i = 0; i < size; i++) {
			libraries.get(i).releaseTexturesGl(gl);
		}
		
		if (DeviceInfo.getInstance().debug){
			GLRegistry.activity.runOnUiThread(new ReleaseTextureToast(this));
		}
	}
	
	public void freeTextures() {
		int size = libraries.size();
		for (int i = 0; i < size; i++) {
			libraries.get(i).unloadTextures();
		}
		
		size = textures.size();
		for (int i = 0; i < size; i++) {
			textures.get(i).unloadAll();
		}
		
	}
	
	public void loadTextures(GL10 gl) {
		int lowMemoryLevel = GLRegistry.getLowMemoryLevel();
		
		try {
			// memoryClass holds the level last seen. A change releases the textures, records the
			// new level and sets volatileFlag.
			if (memoryClass != lowMemoryLevel) {
				Logger.debug("Brightfold", "Reduced texture quality due to memory size " + lowMemoryLevel);
				// textures must be released in order to be rebuilt
				releaseTextures(gl);
				memoryClass = lowMemoryLevel;
				GLRegistry.contextParameters.volatileFlag = true;
			}
				
			int size = libraries.size();
			for (int i = 0; i < size; i++) {
				libraries.get(i).loadPendingTextures(gl);
			}
			
			size = textures.size();
			for (int i = 0; i < size; i++) {
				textures.get(i).reload(gl);			
			}
	
			if (DebugAsserts.ENABLED) {
				int error = gl.glGetError();
				if (error != 0) {
					DebugAsserts.fail("GLError: " + error + " (" + GLU.gluErrorString(error) + ") - After load of textures");
				}
			}
		} catch (OutOfMemoryError outofmem) {
			releaseTextures(gl);
			
			GLRegistry.onOutOfMemory(true);			
			// Retries only if the registry allowed the level to rise, and rethrows otherwise. On
			// the retry, the changed level releases the textures again before loading.
			if (GLRegistry.incrementLowMemoryLevel()) {
				if (DeviceInfo.getInstance().debug){
					GLRegistry.activity.runOnUiThread(new ReducedQualityToast(this, lowMemoryLevel));
				}
				loadTextures(gl);
			}
			else {
				throw outofmem;
			}
		}
	}	
}
