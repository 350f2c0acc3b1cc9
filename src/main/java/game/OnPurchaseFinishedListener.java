/*
 * Callback for when a purchase flow ends, with the resulting purchase.
 */
package game;

public interface OnPurchaseFinishedListener {
   void onPurchaseFinished(BillingResult result, Purchase purchase);
}
