/*
 * Holds one preference value that is merged across several settings stores: each loadFrom call
 * reads the key from one store, and the subclass's applyUpdate decides whether that value replaces
 * the current one.
 */
package game;

abstract class CloudPref<T> {

    protected String key;
    protected Class<T> valueType;
    protected T value;
    final CloudSettingsStore owner;
    private boolean loaded;

    @SuppressWarnings({"rawtypes", "unchecked"})
    public CloudPref(CloudSettingsStore cssr, String key, Object defaultValue, Class type) {
        this.owner = cssr;
        this.key = key;
        this.valueType = type;
        this.value = (T) defaultValue;
    }

    public void removeFrom(Settings2 store) {
        store.remove(key);
    }

    /** Applies the value from the given store; an entry that is not applied is removed from the store */
    final void loadFrom(Settings2 otherStore) {
        if (otherStore == null) {
            throw new IllegalStateException("null3");
        }
        // Stores without the key are skipped and do not count as the first load.
        if (!otherStore.contains2(key)) {
            return;
        }
        T otherValue = owner.readOrDefault(otherStore, key, valueType);
        // The first store holding the key is applied with firstTime true, so it replaces the
        // constructor default whatever its value.
        boolean dirty = applyUpdate(otherStore, otherValue, !loaded);
        loaded = true;
        if (!dirty) { // Clean the store
            removeFrom(otherStore);
        }
    }

    protected final void setCurrent(T value) {
        this.value = value;
    }

    final T getCurrent() {
        return this.value;
    }

    abstract boolean applyUpdate(Settings2 from, T value, boolean firstTime);
}
