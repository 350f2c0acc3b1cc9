/*
 * Merges a value by keeping the one with the newest write timestamp, which it reads from the key's
 * "@TS" companion entry.
 */
package game;

class LatestPref<T> extends CloudPref<T> {

    final CloudSettingsStore owner;
    final String timestampKey;
    long lastUpdate;

    @SuppressWarnings("rawtypes")
    public LatestPref(CloudSettingsStore owner, String key, Object defVal, Class clz) {
        super(owner, key, defVal, clz);
        this.owner = owner;
        this.timestampKey = owner.timestampKey(key);
    }

    @Override
    boolean applyUpdate(Settings2 from, T value, boolean firstTime) {
        // A missing timestamp reads as 0; a later store wins only with a strictly newer time, so
        // ties keep the earlier value.
        long otherTs = owner.readValue(from, timestampKey, Long.valueOf(0l), Long.class);
        boolean dirty;
        if (firstTime || otherTs > lastUpdate) {
            this.lastUpdate = otherTs;
            setCurrent(value);
            dirty = true;
        } else {
            dirty = false;
        }
        return dirty;
    }

    @Override
    public void removeFrom(Settings2 store) {
        // Losing entries are removed together with their timestamps.
        super.removeFrom(store);
        store.remove(timestampKey);
    }
}
