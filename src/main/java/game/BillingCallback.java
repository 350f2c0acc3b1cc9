/*
 * Receives billing outcomes: a PurchaseInfo on one method, error text on the other.
 */
package game;

public interface BillingCallback {

   void onPurchaseInfo(PurchaseInfo purchaseInfo);

   void onError(String message);

}
