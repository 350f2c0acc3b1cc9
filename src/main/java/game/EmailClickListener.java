/*
 * Dialog button handler that sends the device's order history by email through
 * PurchaseSettingsDatabase, then dismisses the dialog; OrderHistoryDialog attaches it only when
 * orders exist.
 */
package game;

import android.content.DialogInterface;

import dk.lantevik.billing.PurchaseSettingsDatabase;
import dk.lantevik.views.GameActivity;

final class EmailClickListener implements
      DialogInterface.OnClickListener {
   final GameActivity activity;
 
   EmailClickListener(GameActivity activity) {
      this.activity = activity;
   }

   @Override
   public void onClick(DialogInterface dialog, int which) {
      if(Logger.trace) {
         Logger.debug(GoogleBillingWrapper.TAG, "Billing: purchaseinfo dialog: sendEmail button");
      }
      PurchaseSettingsDatabase.sendOrderHistory(activity);
      dialog.dismiss();
   }
}
