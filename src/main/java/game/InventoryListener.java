/*
 * Handles the inventory query that SetupFinishedListener starts after a successful setup. For each
 * product id in EventLogger.cache it looks up an owned purchase. It starts a consume for the first
 * purchase that passes verifyPurchase, so a leftover purchase is finished through
 * ConsumeFinishedListener. A failed query goes to reportError.
 */
package game;

class InventoryListener implements OnInventoryListener {
   final GoogleBillingWrapper wrapper;
   
   InventoryListener(GoogleBillingWrapper wrapper) {
      this.wrapper = wrapper;
   }

   @Override
   public void onQueryInventoryFinished (BillingResult result, Inventory2 inventory) {
      if(GoogleBillingWrapper.debugEnabled) {
         Logger.debug(GoogleBillingWrapper.TAG, "Query inventory finished.");
      }
      // A null helper means the wrapper disconnected while the query ran, so the result is
      // dropped.
      if(wrapper.helper == null) {
         return;
      }
      if (result.isSuccess()) {
         for (String key :  EventLogger.cache.keySet()) {
            Purchase purchase = inventory.getPurchase(key);
            if (purchase != null && wrapper.verifyPurchase(purchase)) {
               if(GoogleBillingWrapper.debugEnabled) {
                  Logger.debug(GoogleBillingWrapper.TAG, "A product was purchased, consuming it now.");
               }
               wrapper.helper.consumeAsync(inventory.getPurchase(key), wrapper.consumeListener);
               // Returning here starts at most one consume per query. For example, with two owned
               // keys, only the first one in the key set's iteration order is handled on this
               // pass.
               return;
            } else {
               if(GoogleBillingWrapper.debugEnabled) {
                  Logger.debug(GoogleBillingWrapper.TAG, "Product was not purchased " + key);
               }
            }
         }
         if(GoogleBillingWrapper.debugEnabled) {
            Logger.debug(GoogleBillingWrapper.TAG, "Initial inventory query finished");
         }
      } else if(result.isFailure()) {
         wrapper.reportError("Failed to query inventory: " + result, result.getResponse());
      } 

   }
   
}
