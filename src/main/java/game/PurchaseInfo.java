/*
 * Record of one purchase, held in final fields: its product, order id, current state, an array of
 * states, the payload and the purchase time. The states array is stored exactly as passed.
 */
package game;

import com.valdatro.slideandflyfull.billing.Consts.PurchaseState;

import java.util.Date;

public class PurchaseInfo {
   public final Product product;
   public final String orderId;
   public final PurchaseState state;
   public final PurchaseState[] states; 
   public final String payload;
   public final Date purchaseDate;

   public PurchaseInfo(Product product, String orderId,
                       PurchaseState state, PurchaseState[] states, String payload, long purchaseDate) {
      this.product = product;
      this.orderId = orderId;
      this.state = state;
      this.states = states;
      this.payload = payload;
      // The long is read as milliseconds since the epoch, as java.util.Date defines it.
      this.purchaseDate = new Date(purchaseDate);
   }
}
