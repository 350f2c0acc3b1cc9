/*
 * Pool of RenderItems for a SpriteRenderer. Releasing an item first returns its texture to that
 * texture's owning pool, if it has one, and then clears the item.
 */
package game;

public class RenderItemPool extends ObjectPool<RenderItem> {
	final SpriteRenderer owner;
	RenderItemPool(SpriteRenderer owner, int initialCount) {
		super(RenderItem.class, initialCount);
		this.owner = owner;
	}

	@Override
	protected void populate(int initialCount, int size) {
		Object[] array = this.getObjectArray();
		// Fills the slots from index size up to size plus initialCount minus one with new items.
		for (int i = size; i < initialCount + size;) {
			array[i++] = new RenderItem();
		}
	}

	@Override
	public void release(Object itemObj) {
		RenderItem item = (RenderItem) itemObj;
		// A texture that came from a pool goes back to it
		ObjectPool ownerPool = item.texture.getOwner();
		if(ownerPool != null) {
			ownerPool.release(item.texture);
		}
		
		item.reset();
		super.release(item);
	}
}
