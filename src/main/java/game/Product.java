/*
 * Abstract purchasable item with an id and a type, initialize and release hooks, and a SecureInt
 * returned by getDrawable.
 */
package game;

public abstract class Product {
   public String productId;
   public String productType;
   public abstract void initialize();
   public abstract void release();
   public abstract SecureInt getDrawable();
}
