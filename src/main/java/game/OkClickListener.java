/*
 * Dialog button handler that logs the press when tracing is on and dismisses the dialog.
 */
package game;

import android.content.DialogInterface;

final class OkClickListener implements DialogInterface.OnClickListener {
   @Override
   public void onClick(DialogInterface dialog, int which) {
      if(Logger.trace) {
         Logger.debug(GoogleBillingWrapper.TAG, "Billing: purchaseinfo dialog: ok-button");
      }
      dialog.dismiss();
   }
}
