/*
 * Abstract sorting strategy over an array, a count and a Comparator.
 */
package game;

import java.util.Comparator;

public abstract class Sorter<Type> {

    public abstract void sort(Type[] array, int size, Comparator<Type> sorter);
}
