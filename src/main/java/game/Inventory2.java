package game;

import java.util.HashMap;
import java.util.Map;

/** The purchases the store reports as owned, by sku. */
public class Inventory2 {
   final Map<String, Purchase> purchases = new HashMap<String, Purchase>();

   public Purchase getPurchase(String sku) {
      return purchases.get(sku);
   }
}
