package game;

/**
 * Instances can be returned to their pool with recycle().
 * <p/>
 * Objects released for pooling must implement a reset() method that returns all fields to their default values.  This method is called by recycle()
 * before the object is released to its pool.
 * </p>
 */
public abstract class PoolableObject extends AllocGuard {
    /**
     * The pool that this object is returned to, or null.
     */
    public ObjectPool<?> pool;
    /**
     * True if this object is in use
     */
    private boolean inUse;

    /**
     * Marks this object as in use.
     */
    protected void markInUse() {
        inUse = true;
    }

    /**
     * Checks that this object was in use and marks it as released.
     */
    protected void markReleased() {
        // A second release without markInUse in between trips this check.
        AssertUtils.checkWithMessage(inUse, "unused object returned to pool");

        inUse = false;
    }

    /**
     * Resets this object and returns it to its pool, if it has one.
     */
    public final void recycle() {
        // reset runs before release, so an object never sits in its pool with stale fields; with
        // no pool, the object is only reset.
        reset();
        if (pool != null) {
            pool.release(this);
        }
    }

    /**
     * Resets the the object to some well-known state so that it may return to an object pool
     */
    public abstract void reset();
}
