/*
 * An ObjectPool whose acquire, release, isUnused and getInUseCount lock the pool instance, so
 * calls from several threads run one at a time. getObjectArray always throws, so the pool's array
 * cannot be reached outside that lock.
 */
package game;

/**
 * A thread-safe pool - acquire and release calls are serialized via synchronization.
 */
public class SynchronizedPool<T> extends ObjectPool<T> {

    public SynchronizedPool(Class<T> type) {
        super(type);
    }

    public SynchronizedPool(Class<T> type, int growthFactor) {
        super(type, growthFactor);
    }

    @Override
    public synchronized T acquire() {
        return super.acquire();
    }

    @Override
    public synchronized void release(Object item) {
        super.release(item);
    }

    @Override
    public synchronized boolean isUnused() {
        return super.isUnused();
    }

    @Override
    public synchronized int getInUseCount() {
        return super.getInUseCount();
    }

    @Override
    public Object[] getObjectArray() {
        throw new UnsupportedOperationException("Not allowed for Synchronized pool");
    }
}
