/*
 * Items live in items[0, size); add doubles the backing array when it is full and clears sorted,
 * and a comparator set by sort makes removal keep order and lets resort reorder lazily.
 */
package game;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Comparator;

/**
 * A growable array over a typed backing array that callers may read directly up to size().
 * An unordered array fills a removed slot with the last item, unless it has a comparator.
 */
public class ObjectArray<T> {
    /**
     * Replaced by a larger copy when add grows it, so an array taken from getItems or getArray
     * goes stale after a later add; slots at size and beyond hold null.
     */
    private T[] items;
    private int size;
    private final boolean ordered;
    private Comparator<T> comparator;
    private final Sorter<T> sorter = new MergeSorter<T>();
    private boolean sorted;

    @SuppressWarnings("unchecked")
    public ObjectArray(int capacity, boolean ordered, Class<T> type) {
        items = (T[]) Array.newInstance(type, capacity);
        this.ordered = ordered;
    }

    public int size() {
        return size;
    }

    public int getCount() {
        return size;
    }

    public T get(int index) {
        return items[index];
    }

    public T[] getItems() {
        return items;
    }

    public T[] getArray() {
        return items;
    }

    public T[] toArray() {
        return Arrays.copyOf(items, size);
    }

    public void add(T item) {
        if (size == items.length) {
            // Starts at 8 for an empty backing array, then doubles: a capacity of 8 becomes 16 on
            // the ninth add.
            items = Arrays.copyOf(items, Math.max(8, size * 2));
        }
        items[size++] = item;
        sorted = false;
    }

    public void addAll(ObjectArray<? extends T> other) {
        for (int i = 0; i < other.size; i++) {
            add(other.items[i]);
        }
    }

    public void clear() {
        Arrays.fill(items, 0, size, null);
        size = 0;
    }

    private int indexOf(T item, boolean identity) {
        for (int i = 0; i < size; i++) {
            // In equals mode a null item matches nothing, not even a null slot; in identity mode
            // null matches a null slot.
            if (identity ? items[i] == item : item != null && item.equals(items[i])) {
                return i;
            }
        }
        return -1;
    }

    public boolean contains(T item, boolean identity) {
        return indexOf(item, identity) >= 0;
    }

    public boolean removeValue(T item, boolean identity) {
        int index = indexOf(item, identity);
        if (index < 0) {
            return false;
        }
        size--;
        // Order-keeping removal shifts the tail left; otherwise the last item fills the gap, so
        // removing b from [a, b, c, d] leaves [a, d, c].
        if (ordered || comparator != null) {
            System.arraycopy(items, index + 1, items, index, size - index);
        } else {
            items[index] = items[size];
        }
        items[size] = null;
        return true;
    }

    public boolean remove(T item, boolean identity) {
        return removeValue(item, identity);
    }

    /**
     * Must only be called while size is above 0.
     */
    public T removeLast() {
        T item = items[--size];
        items[size] = null;
        return item;
    }

    /** Keeps the comparator for resort and sorts with it. */
    public void sort(Comparator<T> comparator) {
        this.comparator = comparator;
        resort(true);
    }

    public void resort(boolean force) {
        // Does nothing without a comparator; an add since the last sort, or force, triggers a
        // sort.
        if ((force || !sorted) && comparator != null) {
            sorter.sort(items, size, comparator);
            sorted = true;
        }
    }
}
