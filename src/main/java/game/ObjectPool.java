/*
 * Pool for one type that creates its instances by reflection and hands them out in stack order.
 * Free objects sit at index objectsInUse and above. acquire takes the slot at objectsInUse and
 * nulls it; release writes the returned object back into the slot just below. When every object is
 * checked out, the array doubles and the new upper half is filled with fresh instances. A
 * PoolableObject learns its pool when created and, while DebugAsserts.ENABLED is set, is marked in
 * use or released.
 */
package game;

import dk.lantevik.gamegraph.PoolEmptyException;

import java.lang.reflect.Array;

public class ObjectPool<T> {

	/**
	 * Number of checked-out objects, which is also the index of the next free slot; the slots
	 * below it are null.
	 */
	private int objectsInUse;
	protected final Class<T> type;

	private T[] objects;
	public ObjectPool(Class<T> type) {
		this(type, 12);
	}

	@SuppressWarnings("unchecked")
	public ObjectPool(Class<T> type, int initialSize) {
		this.type = type;
		objects = (T[]) Array.newInstance(type, initialSize);
		populate(initialSize, 0);
	}

	public T acquire() {
		// For example, a 12-slot pool with 12 objects in use grows to 24 slots, fills slots 12–23,
		// and this call returns slot 12.
		if (objectsInUse == objects.length) {
		   if(DebugAsserts.loggedOnce) {
		      DebugAsserts.failWithValue("Object pool of type exhausted! You may want to call the allocation trace methods in this class. Size was: " + objects.length, type);
		   }
			grow(objects.length * 2);
			if(Logger.poolGrowth || objects.length > 1000) {
				Logger.report("Acme", new PoolEmptyException("Enlarged pool of class " + type + " to size: " + objects.length));
			}
		}
		if (Logger.poolTrace) {
			Logger.debug("Acme", "allocated new object from pool: " + type.getName()
					+ ". currently list length is: " + objects.length + " and numobjects is: " + objectsInUse
					+ " object checked out was: " + objects[objectsInUse]);
		}
		T item = objects[objectsInUse];
		// Nulling the slot keeps the pool from holding a reference to an object that is in use.
		objects[objectsInUse] = null;
		objectsInUse++;
		if(DebugAsserts.ENABLED) {
		   if(item instanceof PoolableObject) {
		      PoolableObject poolable = (PoolableObject) item;
		      poolable.markInUse();
		   }
		}
		return item;
	}

	public void release(Object obj) {
	   if(DebugAsserts.ENABLED) {
	      if(obj instanceof PoolableObject) {
	         PoolableObject poolable = (PoolableObject) obj;
	         poolable.markReleased();
	      }
	   }
		if(DebugAsserts.ENABLED) {
			AssertUtils.checkEquals(type, obj.getClass());
		}
		if(DebugAsserts.debugMode) {
			AssertUtils.check(objectsInUse > 0);
		}
		// If nothing is checked out, the returned object is dropped instead of stored, so the
		// counter never goes below zero.
		if (objectsInUse > 0) {
			objectsInUse--;
			objects[objectsInUse] = (T) obj;
		}
	}

	@SuppressWarnings("unchecked")
	private void grow(int newSize) {
		int oldSize = objects.length;
		T[] newObjects = (T[]) Array.newInstance(type, newSize);
		// The old array is not copied; grow is only called when every old slot is checked out and
		// therefore null.
		objects = newObjects;
		populate(newSize - oldSize, oldSize);
	}
	protected void populate(int count, int from) {
		T[] ret = objects;
		// Fills slots from through from+count−1; for example, populate(12, 12) fills slots 12–23.
		for (int i = from; i < (count+from); i++) {

			try {
				T publishListener = createInstance();
				ret[i] = publishListener;
				
				// pooled objects keep a reference to the pool they belong to
				if(publishListener instanceof PoolableObject) {
				   PoolableObject poolable = (PoolableObject) publishListener;
				   poolable.pool = this;
				}
				
			} catch (Exception e) {
				// Any failure to create an instance is rethrown as an unchecked RuntimeException
				// that names the class.
				throw new RuntimeException("Unable to instantiate object with class: " + type.getName(), e);
			}
		}
	}

	/**
	 * Subclasses should override this method if they require custom initialisation of the object.
	 */
	@SuppressWarnings("unchecked")
   protected T createInstance() throws IllegalAccessException, InstantiationException {
		T object;
		// Needs the type to have an accessible no-argument constructor.
		object = type.newInstance();
		if(AllocGuard.enabled) {
			AllocGuard.reportAllocation(object);
		}
		return object;
	}
	
	/**
	 * Exposes the backing array itself, including the null slots of checked-out objects.
	 */
	public Object[] getObjectArray() {
		return objects;
	}

	public int getInUseCount() {
		return objectsInUse;
	}
	
	public boolean isUnused() {
      return objectsInUse == 0;
	}

	
}
