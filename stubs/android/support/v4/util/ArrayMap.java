// Stand-in for the Android support library's ArrayMap (support-v4 ships only as an AAR): a plain HashMap.
package android.support.v4.util;

import java.util.HashMap;

public class ArrayMap<K, V> extends HashMap<K, V> {
    public ArrayMap() { }
    public ArrayMap(int capacity) { super(capacity); }
}
