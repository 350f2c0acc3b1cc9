/*
 * Abstract base for drawable layout elements that can record the ObjectPool owning them.
 * Subclasses implement draw and call super.reset when clearing their own state.
 */
package game;

public abstract class LayoutElement extends AllocGuard {

	private ObjectPool<? extends LayoutElement> pool;
	private float size;
	static float defaultScale = 1;

	public float getSize() {
		return size;
	}

	public LayoutElement() {
	}
	
	/**
	 * zOrder is cleared only when logging is enabled, while text always becomes empty.
	 */
	public void reset() {
		if (Logger.enabled) {
			zOrder = 0;
		}
		text = "";
	}

	public void update() {
	}

	public abstract void draw(float x, float y, float r, float sx, float sy);

	public void setOwner(ObjectPool<? extends LayoutElement> pool) {
		this.pool = pool;
	}

	public ObjectPool<? extends LayoutElement> getOwner() {
		return pool;
	}

	public TextureEntry getGlyph() {
		return null;
	}

	public void setZOrder(int zOrder) {
		this.zOrder = zOrder;
	}

	public int zOrder;
	
	public String text;

}
