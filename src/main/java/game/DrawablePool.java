/*
 * Pools LayoutElement subclasses. It creates them by reflection through the no-argument
 * constructor and marks this pool as their owner, and it resets each released element before it
 * goes back.
 */
package game;

public class DrawablePool<T extends LayoutElement> extends ObjectPool<T> {

	final DrawableFactory factory;

	@Override
	protected T createInstance() throws IllegalAccessException, InstantiationException {
		return instantiate();
	}

	public DrawablePool(DrawableFactory factory, Class elementType, int initialSize) {
		super(elementType, initialSize);
		this.factory = factory;
	}

	protected T instantiate() throws IllegalAccessException, InstantiationException {
		@SuppressWarnings("unchecked")
		T item = type.newInstance();
		item.setOwner(this);
		return item;
	}

	@Override
	public void release(Object element) {
		((LayoutElement) element).reset();
		super.release(element);
	}

	@Override
	public String toString() {
		return "usedCount=" + getInUseCount();
	}

}
