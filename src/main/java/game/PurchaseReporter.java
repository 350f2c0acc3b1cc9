/*
 * Queues a PurchaseSubmitTask on the network executor, so submitting a purchase does not block the
 * caller.
 */
package game;

public class PurchaseReporter {

   public void submitPurchase(String orderId, long purchaseTime, String productId, String status) {
     SimplerAsyncTask.runOnNetworkExecutor(new PurchaseSubmitTask(this, orderId, purchaseTime, productId, status));
   }
}
