/*
 * Merges a Comparable value by keeping the largest across stores, e.g. 5, 3, 7 gives 7, and the 3
 * is removed from its store because it was not applied.
 */
package game;

class MaxPref<T extends Comparable<T>> extends CloudPref<T> {

    final CloudSettingsStore owner;

    @SuppressWarnings("rawtypes")
    public MaxPref(CloudSettingsStore owner, String key, Comparable defVal, Class clz) {
        super(owner, key, defVal, clz);
        this.owner = owner;
    }

    @Override
    boolean applyUpdate(Settings2 from, T value, boolean firstTime) {
        boolean dirty;
        if (firstTime || value.compareTo(this.value) > 0) {

            setCurrent(value);
            dirty = true;
        } else {
            dirty = false;
        }
        return dirty;
    }

}
