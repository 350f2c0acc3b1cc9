/*
 * Callback for when consuming a purchase ends, with its billing result.
 */
package game;

public interface OnConsumeFinishedListener {
   void onConsumeFinished(Purchase purchase, BillingResult result);
}
