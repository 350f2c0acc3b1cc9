/*
 * Sums SecureInt values across stores, starting from SecureInt.ZERO and adding each non-zero plain
 * value with plus; zero entries count as not applied, so loadFrom removes them.
 */
package game;

class ValueSumPref extends CloudPref<SecureInt> {

    final CloudSettingsStore owner;

    public ValueSumPref(CloudSettingsStore cssr, String key) {
        super(cssr, key, SecureInt.ZERO, SecureInt.class);
        this.owner = cssr;
    }

    @Override
    boolean applyUpdate(Settings2 from, SecureInt value, boolean firstTime) {
        boolean dirty;
        int plain = value.getValue();
        if (plain != 0) {
            setCurrent(this.value.plus(plain));
            dirty = true;
        } else {
            dirty = false;
        }
        return dirty;
    }
}
