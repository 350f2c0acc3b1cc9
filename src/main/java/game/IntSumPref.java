/*
 * Merges an Integer by adding every store's value to a running total that starts at 0; zero
 * entries leave the total unchanged and are reported as not applied, so loadFrom removes them.
 */
package game;

class IntSumPref extends CloudPref<Integer> {

    final CloudSettingsStore owner;

    public IntSumPref(CloudSettingsStore cssr, String key) {
        super(cssr, key, 0, Integer.class);
        this.owner = cssr;
    }

    @Override
    boolean applyUpdate(Settings2 from, Integer byValue, boolean firstTime) {
        boolean dirty;
        if (byValue.intValue() != 0) {
            int diff = byValue;
            setCurrent(value + diff);
            dirty = true;
        } else {
            dirty = false;
        }
        return dirty;
    }
}
