/*
 * Sorts the first lo elements of an array with a stable top-down merge sort that alternates
 * between the array and a reusable temporary buffer. Each recursive call reports which buffer
 * holds its sorted run. Runs are copied only when the two halves end up in different buffers, and
 * the result is copied back once at the end if it finished in the buffer.
 */
package game;

import dk.lantevik.util.XorShiftRandom;

import java.util.Comparator;

public class MergeSorter<Type> extends Sorter<Type> {
  XorShiftRandom random = new XorShiftRandom();
  int[] indexBuffer = new int[2];
  Object[] tempBuffer = new Object[200];

  @Override
  public void sort(Type[] a, int lo, Comparator<Type> comparator) {
    // The buffer grows to a.length but never shrinks, so it is reused across sorts. lo is the
    // element count, and the sorted range is 0 to lo - 1.
    if (tempBuffer.length < a.length) {
      tempBuffer = new Object[a.length];
    }
    if (!sortRange(a, tempBuffer, 0, lo - 1, comparator)) {
      Object[] src = tempBuffer;
      for (int i = 0; i < lo; i++)
        a[i] = (Type) src[i];
    }
  }

  // Returns true when the sorted range ends up in a, false when it ends up in b.
  private boolean sortRange(Object[] a, Object[] b, int lo, int hi, Comparator c) {
    // A single element, or an empty range such as lo = 0, is already sorted in place in a.
    if (lo >= hi)
      return true;

    int mid = (lo + hi) / 2;
    boolean l = sortRange(a, b, lo, mid, c);
    boolean r = sortRange(a, b, mid + 1, hi, c);

    // If the halves sit in different buffers, the one in a is copied into b, so both halves are
    // read from the same source.
    if (l != r) {
      if (l) {
        for (int i = lo; i <= mid; i++)
          b[i] = a[i];
        l = false;
      } else {
        for (int i = mid + 1; i <= hi; i++)
          b[i] = a[i];
      }
    }

    if (l) {
      mergeRuns(a, b, lo, mid + 1, hi, c);
      return false;
    } else {
      mergeRuns(b, a, lo, mid + 1, hi, c);
      return true;
    }
  }


  private void mergeRuns(Object[] src, Object[] b, int aI, int bI, int hi, Comparator c) {
    int aLen = bI - 1;
    int left = aI;
    int bLen = hi;
    int right = bI;
    int out = aI;
    while (left <= aLen && right <= bLen) {
      // Taking the left element on ties keeps equal elements in their original order.
      if (c.compare(src[left], src[right]) <= 0)
        b[out++] = src[left++];
      else
        b[out++] = src[right++];
    }
    while (left <= aLen)
      b[out++] = src[left++];
    while (right <= bLen)
      b[out++] = src[right++];
  }

}
