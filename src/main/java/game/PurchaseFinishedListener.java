/*
 * Receives the result of a purchase flow that GoogleBillingWrapper.purchaseItem starts. A
 * successful purchase that passes verifyPurchase goes to helper.consumeAsync and continues in
 * ConsumeFinishedListener. A failed verification or a failed result is reported through the
 * wrapper.
 */
package game;

class PurchaseFinishedListener implements OnPurchaseFinishedListener {
   final GoogleBillingWrapper wrapper;
   
   PurchaseFinishedListener(GoogleBillingWrapper wrapper) {
      this.wrapper = wrapper;
   }

   @Override
   public void onPurchaseFinished (BillingResult result, Purchase purchase) {
      if(GoogleBillingWrapper.debugEnabled) {
         Logger.debug(GoogleBillingWrapper.TAG, "Purchase finished: " + result + ", purchase: " + purchase);
      }
      // A null helper means the wrapper disconnected after launching the flow, so the result is
      // only tracked and then ignored.
      if(wrapper.helper == null) {
         Logger.trackWithValue(this, wrapper.activity.instanceId, "GoogleBillingWrapper>OnIabPurchaseFinishedListener null mhelper", "" + purchase);
         return;
      }
      if (result.isSuccess()) {
         if (!wrapper.verifyPurchase(purchase)) {
            Logger.trackWithValue(this, wrapper.activity.instanceId, "GoogleBillingWrapper>OnIabPurchaseFinishedListener fail auth", "" + purchase);
            wrapper.reportError("Error purchasing. Authenticity verification failed.", result.getResponse());
            // The busy flag is cleared here because no consume follows to clear it.
            wrapper.setBusy(false);
            return;
         }
         if(GoogleBillingWrapper.debugEnabled) {
            Logger.debug(GoogleBillingWrapper.TAG, "Purchase successful.");
         }
         Logger.trackWithValue(this, wrapper.activity.instanceId, "GoogleBillingWrapper>OnIabPurchaseFinishedListener success consuming", purchase.getSku());
         wrapper.helper.consumeAsync(purchase, wrapper.consumeListener);
      } else if(result.isFailure()) {
         Logger.trackWithValue(this, wrapper.activity.instanceId, "GoogleBillingWrapper>OnIabPurchaseFinishedListener Failed", purchase +", "+result);
         // A null purchase is reported with a placeholder label in place of its sku.
         String sku = (purchase != null) ? purchase.getSku(): "(null purchase)";
         wrapper.reportError("Error purchasing sku '" + sku + "' : " + result, result.getResponse());
      }

   }
   
}
