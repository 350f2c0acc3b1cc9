/*
 * Finishes an asynchronous consume that PurchaseFinishedListener or InventoryListener starts,
 * which is the last step of the billing flow. On success it records the purchase in
 * PurchaseSettingsDatabase and passes the wrapper's callback along with it. On failure it reports
 * through the wrapper. In either case, while the wrapper still holds a helper, it resets the
 * purchase state and clears the busy flag.
 */
package game;

import dk.lantevik.billing.PurchaseSettingsDatabase;
import com.valdatro.slideandflyfull.billing.Consts.PurchaseState;

class ConsumeFinishedListener implements OnConsumeFinishedListener {
   final GoogleBillingWrapper wrapper;
   ConsumeFinishedListener(GoogleBillingWrapper wrapper) {
      this.wrapper = wrapper;
   }

   @Override
   public void onConsumeFinished(Purchase purchase, BillingResult result) {
      if(GoogleBillingWrapper.debugEnabled) {
         Logger.debug(GoogleBillingWrapper.TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
      }
      if (result.isSuccess()) {
         if(GoogleBillingWrapper.debugEnabled) {
            Logger.debug(GoogleBillingWrapper.TAG, "Consumption successful. Provisioning.");
         }
         // The purchase's state integer is used as an index into PurchaseState.values(), so it
         // must fall within that enum's range.
         PurchaseSettingsDatabase.recordPurchase(wrapper.activity, 
               purchase.getUserId(), 
               PurchaseState.values()[purchase.getPurchaseState()], 
               purchase.getSku(), 
               purchase.getOrderId(), 
               wrapper.callback);
         Logger.trackWithValue(this, wrapper.activity.instanceId, "GoogleBillingWrapper>OnConsumeFinishedListener sucess", ""+purchase);
      } else if(result.isFailure()) {
         // A null purchase is reported with a placeholder label instead of its sku.
         String sku = (purchase != null) ? purchase.getSku(): "(null purchase)";
         wrapper.reportError("Error consuming '" + sku+ "': " + result, result.getResponse());
         Logger.trackWithValue(this, wrapper.activity.instanceId, "GoogleBillingWrapper>OnConsumeFinishedListener fail", purchase +","+result);
      }
      // A null helper means disconnect ran while the consume was in flight, so the wrapper's state
      // is left as disconnect set it.
      if(wrapper.helper != null) {
         wrapper.resetPurchaseState();
         wrapper.setBusy(false);
      }
      if(GoogleBillingWrapper.debugEnabled) {
         Logger.debug(GoogleBillingWrapper.TAG, "End consumption flow.");
      }
   }
   
}
