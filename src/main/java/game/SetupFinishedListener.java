/*
 * Completes the connection that GoogleBillingWrapper.connect starts. On success it marks the
 * wrapper connected and billing-supported, then starts the inventory query with the listener it
 * was given. On failure it clears billingSupported, reports the error and disconnects.
 */
package game;

class SetupFinishedListener implements OnSetupListener {
   final GoogleBillingWrapper wrapper;
   final OnInventoryListener inventoryListener;
   
   SetupFinishedListener(GoogleBillingWrapper wrapper, OnInventoryListener inventoryListener) {
      this.wrapper = wrapper;
      this.inventoryListener = inventoryListener;
   }

   @Override
   public void onSetupFinished(BillingResult result) {
      Logger.trackWithValue(this, wrapper.activity.instanceId, "GoogleBillingWrapper.onSetupFinished ", String.valueOf(result.isSuccess()));
      if(GoogleBillingWrapper.debugEnabled) {
         Logger.debug(GoogleBillingWrapper.TAG, "Setup finished.");
      }
      // Cleared before the helper check, so onResume can reconnect even when this result is
      // discarded.
      wrapper.connecting = false;
      if (wrapper.helper == null) {
         // helper was already destroyed by disconnect()
         return;
      }
      if(result.isSuccess()) {
         wrapper.connected = true;
         wrapper.billingSupported = true;
         if (GoogleBillingWrapper.debugEnabled) {
            Logger.debug(GoogleBillingWrapper.TAG, "Setup successful. Querying inventory.");
         }
         wrapper.helper.queryInventoryAsync(inventoryListener);
      } else if(result.isFailure()) {
         wrapper.billingSupported = false;
         wrapper.reportError("Problem setting up in-app billing: " + result, result.getResponse());
         // Disconnecting disposes the failed helper and clears the flags, so the next onResume
         // builds a new one.
         wrapper.disconnect();
      }
       
   }
   
}
