/*
 * Builds and shows a cancelable information dialog that lists the device's order history from
 * PurchaseSettingsDatabase. The dialog always has an OK button. It adds a neutral email button,
 * wired to EmailClickListener, only when the database reports orders. The dialog is shown through
 * the activity's full-screen-aware method.
 */
package game;

import android.app.AlertDialog;

import dk.lantevik.billing.PurchaseSettingsDatabase;
import dk.lantevik.views.GameActivity;

public class OrderHistoryDialog {

   public static void showOrderHistory(GameActivity activity) {
      AlertDialog.Builder builder = new AlertDialog.Builder(activity)
         .setIcon(android.R.drawable.ic_dialog_info);
      builder.setTitle("Order History on this Device");
      builder.setCancelable(true);
      builder.setMessage(buildOrderHistoryMessage());
      builder.setPositiveButton(Strings.button_ok, new OkClickListener());
      if(PurchaseSettingsDatabase.hasOrders()) {
         builder.setNeutralButton(Strings.button_sendemail, new EmailClickListener(activity));

      }
      activity.showFullScreenAwareDialog(builder.create());
   }
   
   private static String buildOrderHistoryMessage() {
      // The "" prefix turns a null history text into the string "null" instead of throwing.
      String message = "" + PurchaseSettingsDatabase.getOrderHistoryText();
      message += "\nNew orders will appear here once Google Play has completed the purchase. Please check for mails from Google Play in case of issues.\n\n";
      message += "===========================\n";
      message += "All orders are final and non-refundable. If you have problems with the orders, you can send an email with the history to the developer by pressing email-button. For missing offers contact TapJoy via the link on the offer wall.";
      return message;
   }
}
