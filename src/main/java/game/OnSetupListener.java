/*
 * Callback for when billing setup ends, reporting only its result.
 */
package game;

public interface OnSetupListener {
   void onSetupFinished(BillingResult result);
}
