package game;

import dk.lantevik.opengl.GLRegistry;

/**
 * Collects the sprites to draw in a phased batch.
 * getBatch() returns the batch of render items.
 */
public class SpriteRenderer extends AllocGuard {

	private final RenderItemPool items = new RenderItemPool(this, 256);
	private final PhasedObjectManager batch = new PhasedObjectManager(256, 256, 2, 2);

	/** A single GridMesh shared by all sprites made here */
	public final GridMesh grid = QuadFactory.createQuad(GLRegistry.vboList, false, false);

	/** Allocates a new sprite that draws the shared grid with the given color and scale,
	 * and queues it for drawing
	 */
	public DrawableGrid newSprite(int color, float x, float y, float scaleX, float scaleY, int phase, boolean mirror) {
		// The queued item holds this same sprite, so changes made after this call still show in
		// the batch.
		DrawableGrid sprite = GLRegistry.drawableFactory.gridPool.acquire();

		sprite.setColor(color);
		sprite.setGrid(grid);
		sprite.setScaleXY(scaleX, scaleY);

		drawTexture(sprite, x, y, phase, mirror);
		return sprite;
	}

	/**
	 * Same as newSprite, but also sets the opacity.
	 */
	public DrawableGrid newRotatedSprite(int color, float opacity, float x, float y, float scaleX, float scaleY, int phase, boolean mirror) {
		DrawableGrid sprite = GLRegistry.drawableFactory.gridPool.acquire();

		sprite.setColor(color);
		sprite.setOpacity(opacity);
		sprite.setGrid(grid);
		sprite.setScaleXY(scaleX, scaleY);

		drawTexture(sprite, x, y, phase, mirror);

		return sprite;
	}

	/** Queues the given element for drawing at x, y in the given phase */
	public void drawTexture(LayoutElement element, float x, float y, int phase, boolean mirror) {
		// The texture check and element.update() run only with DebugAsserts.ENABLED.
		if (DebugAsserts.ENABLED) {
			checkTexture(element);
			element.update();
		}
		RenderItem item = items.acquire();
		item.init(element, x, y, phase, mirror);
		batch.addObject(item);
	}

	public void drawTextureWithShader(LayoutElement element, float x, float y, int phase, PositionedItem shader) {
		if (DebugAsserts.ENABLED) {
			checkTexture(element);
		}
		RenderItem item = items.acquire();
		// initWithShader always marks the item mirrored.
		item.initWithShader(element, x, y, phase, shader);
		batch.addObject(item);
	}

	private void checkTexture(LayoutElement element) {
		// Only DrawableBitmap elements are checked; any other type passes.
		if (element instanceof DrawableBitmap) {
			if (((DrawableBitmap) element).getGlyph() == null) {
				throw new IllegalStateException("Texture null on allocation");
			}
		}
	}

	/** Draws a free region */
	public void drawRegion(LayoutElement t, MutableVector2 pos, int phase, PositionedItem shader) {
		drawTextureWithShader(t, pos.getX(), pos.getY(), phase, shader);
	}

	/** Draws a free region */
	public void drawRegion(LayoutElement t, MutableVector2 pos, int phase, boolean symmetric) {
		drawTexture(t, pos.getX(), pos.getY(), phase, symmetric);
	}

	/** Returns all given items to the pool and removes them from the list */
	private void flushItems(ObjectArray<ContainedObject> items) {
		int len = items.getCount();
		Object[] array = items.getArray();
		RenderItemPool pool = this.items;
		// Walks from the end, so each removeLast() drops exactly the item just released.
		for (int i = len - 1; i >= 0; --i) {
			RenderItem item = (RenderItem) array[i];
			pool.release(item);
			items.removeLast();
		}
		// After a flush the renderer is dirty only if GLRegistry.redrawAll is set.
		this.dirty = GLRegistry.redrawAll;
		if (DebugAsserts.ENABLED) {
			if (!GLRegistry.drawableFactory.allReturned()) {
				DebugAsserts.fail(GLRegistry.drawableFactory.toString());
			}
		}
	}

	public ObjectManager getBatch() {
		// Applies queued changes, so the returned manager holds every item queued since the last
		// flush.
		batch.flushPendingChanges();
		return batch;
	}

	public void flush() {
		LogTimer.startTimer(ProfileSection.SPRITE_FLUSH);
		batch.flushPendingChanges();
		// Releasing an item also hands a pooled texture back, so queued sprites must not be used
		// after flush().
		flushItems(batch.getObjects());
		LogTimer.stopTimer(ProfileSection.SPRITE_FLUSH);
	}

	private boolean batching;
	private boolean dirty;
	private int batchSize;

	public boolean isBatching() {
		return batching;
	}

	public void beginBatch() {
		batching = true;
	}

	public void endBatch() {
		batching = false;
	}

	public boolean isDirty() {
		return this.dirty;
	}

	public int getBatchSize() {
		return batchSize;
	}

	public void setBatchSize(int size) {
		this.batchSize = size;
		// Setting a batch size always marks the renderer dirty.
		dirty = true;
	}
}
