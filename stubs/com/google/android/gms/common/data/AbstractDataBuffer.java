// Stand-in for Google Play services (not served here): a released-when-done list of results.
package com.google.android.gms.common.data;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractDataBuffer<T> {
    private final List<T> items;
    protected AbstractDataBuffer(List<T> items) { this.items = new ArrayList<>(items); }
    public int getCount() { return items.size(); }
    public T get(int position) { return items.get(position); }
    public void release() { items.clear(); }
}
