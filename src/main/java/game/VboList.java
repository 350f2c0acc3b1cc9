/*
 * Tracks GL resources so their buffers can be uploaded, invalidated and deleted together as the GL
 * context comes and goes. needsLoad becomes true whenever buffers are added, invalidated or
 * deleted. reload uploads every buffer and clears the flag, but only when VBOs are supported.
 */
package game;

import dk.lantevik.opengl.GLRegistry;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

/**
 * Thin class above ObjectArray, keeps a list of VBO(s) which can be loaded and unloaded when the GL context is set up or
 * destroyed
 */
public class VboList {

	private boolean needsLoad = true;
	private final ObjectArray<GlResource> buffers;

	public VboList(int initialCapacity) {
		buffers = new ObjectArray<GlResource>(initialCapacity, false, GlResource.class);
	}

	public VboList() {
		this(256);
	}

	public void clear() {
		final int size = buffers.size();
		for (int i = 0; i < size; i++) {
			buffers.get(i).setReady(false);
		}
		buffers.clear();
		// An empty list has nothing to upload, so the flag is cleared.
		needsLoad = false;
	}

	public void destroy(GL10 gl) {
		// Buffers are deleted before the list is emptied; in the other order there would be
		// nothing left to delete.
		unload(gl);
		clear();
	}

	public void add(GlResource buffer) {
		buffers.add(buffer);
		buffer.setReady(true);
		needsLoad = true;
	}

	public void remove(GL10 gl, GlResource buffer) {
		buffers.remove(buffer, true);
		buffer.setReady(false);
		if (GLState.hasGL11()) {
			// GL buffers are deleted only on GL11 contexts; either way the resource is removed and
			// marked not ready.
			buffer.deleteBuffers((GL11) gl);
		}
	}

	public void reload(GL10 gl) {
		if (DebugAsserts.ENABLED) {
			ThreadChecker.assertOnSurfaceThread();
		}
		if (GLRegistry.contextParameters.hasVbo && needsLoad) {
			final int size = buffers.size();
			for (int i = 0; i < size; i++) {
				buffers.get(i).upload((GL11) gl);
			}
			needsLoad = false;
		}
	}

	public void unloadAll() {
		if (GLRegistry.contextParameters.hasVbo) {
			final int size = buffers.size();
			for (int i = 0; i < size; i++) {
				// Marks buffers invalid without making GL calls, so the next reload uploads them
				// again.
				buffers.get(i).invalidate();
			}
			needsLoad = true;
		}
	}

	public void unload(GL10 gl) {
		if (DebugAsserts.ENABLED) {
			ThreadChecker.assertOnSurfaceThread();
		}
		if (GLRegistry.contextParameters.hasVbo) {
			final int size = buffers.size();
			for (int i = 0; i < size; i++) {
				buffers.get(i).deleteBuffers((GL11) gl);
			}
			needsLoad = true;
		}
	}
}
