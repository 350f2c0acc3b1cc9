package game;

import javax.microedition.khronos.opengles.GL11;

/*
 * A GPU resource that is registered with an owning VboList.
 */
public abstract class GlResource {
	/**
	 * Set by subclasses. scheduleRelease does nothing while it is null.
	 */
	protected VboList owner;
	protected boolean ready;
	
	/*
	 * readyFlag is set once graphics source is loaded.
	 */
	protected void setReady(boolean ready) {
		this.ready = ready;
	}
	
	/*
	 * Upload to GPU
	 */
	protected abstract void upload(GL11 gl);
	
	protected abstract void deleteBuffers(GL11 gl);
	
	/*
	 * Removes this resource from its owner.
	 */
	public void scheduleRelease() {
		if (owner != null) {
			owner.remove(GLState.gl10, this);
		}
	}
	
	protected abstract void invalidate();
}
