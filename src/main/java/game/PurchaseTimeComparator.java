/*
 * Raw Comparator that sorts PurchaseInfo objects in ascending order of the value of each product's
 * getDrawable() SecureInt; any other argument type throws ClassCastException.
 */
package game;

import java.util.Comparator;

public class PurchaseTimeComparator implements Comparator {

   @Override
   public int compare(Object lhs, Object rhs) {
      return compareByTime((PurchaseInfo)lhs, (PurchaseInfo) rhs);
   }

   public int compareByTime(PurchaseInfo obj, PurchaseInfo other) {
      return compareLongs(obj.product.getDrawable().getValue(), other.product.getDrawable().getValue());
   }
   
   /**
    * Returns -1, 0 or 1; for example, compareLongs(3, 7) is -1. Unlike subtracting and casting to
    * int, this cannot overflow.
    */
   public static int compareLongs(long x, long y) {
      return x < y ? -1 : (x == y ? 0 : 1);
   }

}
