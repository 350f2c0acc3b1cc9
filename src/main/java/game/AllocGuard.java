package game;

/**
 * While this is enabled, any instantiation of this class (or
 * subclass) will be logged to Logcat.
 */
public class AllocGuard {
    public static boolean enabled = false;
    public static boolean reportAllocations = false;

	/**
	 * Checked at construction, so setting enabled later does not affect objects that already
	 * exist.
	 */
	public AllocGuard() {
		if (enabled)
			reportAllocation(this);
	}

	public static void reportAllocation(Object obj) {
		if (Logger.debugEnabled) {
			String msg = "An allocation of type " + obj.getClass().getName() + " occurred while the AllocGuard is active.";
			Logger.log("Tinyforge", msg + " ", new RuntimeException());
		}
	}
}
