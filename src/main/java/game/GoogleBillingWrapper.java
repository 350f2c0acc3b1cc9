/*
 * Owns the in-app billing connection for one activity and ties it to that activity's lifecycle.
 * The constructor registers the wrapper as a lifecycle listener and calls connect, which builds a
 * BillingHelper and starts setup. SetupFinishedListener then marks the wrapper connected and
 * queries inventory; InventoryListener and PurchaseFinishedListener start consumes, and
 * ConsumeFinishedListener records the outcome. The listeners share the helper, the connection
 * flags and the callback through package-private fields, and each one ignores late events once
 * disconnect has set helper to null. Connect and disconnect assert that they run on the UI thread.
 */
package game;

import android.content.Intent;

import dk.lantevik.views.GameEventActivity;

public class GoogleBillingWrapper extends EmptyGameListener {

   private static int instanceCounter = 0;
   /**
    * Taken from a static counter, so the tracking lines of successive wrappers (0, then 1, and so
    * on) can be told apart.
    */
   public final int instanceId = instanceCounter++;
   /**
    * Fixed at class load from Logger.verbose; it gates debug logging here and in all the billing
    * listeners.
    */
   public static final boolean debugEnabled = Logger.verbose;
   
   static final String TAG = "Acme_Billing";
   
   private final String publicKey;
   
   final GameEventActivity activity;
   BillingHelper helper;
   final BillingCallback callback;
   OnPurchaseFinishedListener purchaseListener;
   OnConsumeFinishedListener consumeListener;
   
   /**
    * Set only by SetupFinishedListener and never cleared by disconnect, so it keeps its last
    * value.
    */
   boolean billingSupported;
   boolean connected;
   /**
    * True from connect until setup reports back or disconnect runs; onResume checks it so that a
    * second setup never starts while one is in flight.
    */
   boolean connecting;
   
   public GoogleBillingWrapper(GameEventActivity activity, String publicKey, BillingCallback callback) {
      this.purchaseListener = new PurchaseFinishedListener(this);
      this.consumeListener = new ConsumeFinishedListener(this);
      this.publicKey = publicKey;
      if(debugEnabled || Logger.trace) {
         Logger.debug(TAG, "GoogleBillingWrapper.connstructor");
      }
      Logger.track(this, activity.instanceId, "GoogleBillingWrapper.cnstr "+this.instanceId);
      this.callback = callback;
      this.activity = activity;
      activity.addLifecycleListener(this);
      connect();
   }

   private void connect() {
      ThreadChecker.assertOnUiThread();
      if(debugEnabled || Logger.trace) {
         Logger.debug(TAG, "GoogleBillingWrapper.connect");
      }
      Logger.track(this, activity.instanceId, "GoogleBillingWrapper.connect"+this.instanceId);
      
      // The flags are set before setup starts, so a resume that arrives during setup sees
      // connecting and does not reconnect.
      connecting = true;
      connected = false;
      helper = new BillingHelper(activity, publicKey);
      helper.enableDebugLogging(Logger.verbose);
      final OnInventoryListener inventoryListener = new InventoryListener(this);
      if(debugEnabled) {
         Logger.debug(TAG, "Starting setup.");
      }

      if(helper == null) {
         throw new IllegalStateException("mHelper already null?");
      }
      OnSetupListener listener = new SetupFinishedListener(this, inventoryListener);
      helper.startSetup(listener);
   }

   public boolean isBillingSupported() {
      return billingSupported;
   }
   
   public boolean isConnected() {
      return connected;
   }

   public void purchaseItem(String productId, int requestCode) {
      // The flags are captured up front so the crash report below describes the state at the
      // moment of the request.
      final boolean billSuccess = billingSupported;
      final boolean conSuccess = connected;
      final boolean isConnecting = connecting;
      Logger.trackWithValue(this, activity.instanceId, "GoogleBillingWrapper.purchaseItem", productId);
      if(debugEnabled || Logger.trace) {
         Logger.debug(TAG, "Billing: Buy " + productId);
      }
      final String payload;
      if(helper == null) {
         CrashHandler.report(new IllegalStateException("Bad state? mHelper is null, sku=" + productId));
      } else {
         try {
            // The payload is the current System.nanoTime() written as a decimal string.
            payload = "" + System.nanoTime();

            Logger.trackWithValue(this, activity.instanceId, "GoogleBillingWrapper.purchaseItem-starting", productId);
            helper.launchPurchaseFlow(activity, productId, requestCode, purchaseListener, payload);
         } catch (Exception e) {
            CrashHandler.report(new IllegalStateException(
                  "Bad state? isBillingSupported=" + billSuccess + ", isConnected=" + conSuccess + ", isConnecting=" + isConnecting, e));
         }
      }

   }

   /**
    * Passes the result to the helper when one exists. The helper's answer only decides whether a
    * debug line is logged, and the method returns false in every case.
    */
   public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
      if(debugEnabled) {
         Logger.debug(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
      }
      if(helper != null && helper.handleActivityResult(requestCode, resultCode, data)) {
         if(debugEnabled) {
            Logger.debug(TAG, "onActivityResult handled by IABUtil.");
         }
      }

      return false;            
   }

   /**
    * Every error reaches the callback; a crash report is also filed unless the response code is
    * -1001.
    */
   void reportError(String string, int response) {
      callback.onError(string);
      if(response != -1001) {
         CrashHandler.report(new IllegalArgumentException("Billing: " + string));
      }
   }

   final void resetPurchaseState() {
   }

   void setBusy(boolean b) {
   }

   @Override
   public void onResume() {
      if(debugEnabled || Logger.trace) {
         Logger.debug(TAG, "Restarting helper.");
      }
      // Reconnects only when there is no connection and no setup in flight, for example after a
      // delayed disconnect or a failed setup.
      if(!connected && !connecting) {
         connect();
      }
   }

   @Override
   public void onStop() {
      if(debugEnabled || Logger.trace) {
         Logger.debug(TAG, "GoogleBillingWrapper.onActivityStop");
      }
      // The disconnect waits 60000 ms (one minute), and DisconnectRunnable checks that the
      // activity is still stopped, so a short stop followed by a restart keeps the connection.
      activity.getHandler().postDelayed(new DisconnectRunnable(this), 60000);
   }

   @Override
   public void onDestroy() {
      Logger.track(this, activity.instanceId, "GoogleBillingWrapper.onActivityStop");
      if(debugEnabled || Logger.trace) {
         Logger.debug(TAG, "GoogleBillingWrapper.onActivityDestroy");
      }
      // Disconnects at once, unlike onStop.
      disconnect();
   }

   final void disconnect() {
      ThreadChecker.assertOnUiThread();
      if(debugEnabled || Logger.trace) {
         Logger.debug(TAG, "GoogleBillingWrapper.disconnect");
      }
      if(helper != null) {
         Logger.track(this, activity.instanceId, "GoogleBillingWrapper.disconnect mHelper=null id=" +this.instanceId);
         if(debugEnabled || Logger.trace) {
            Logger.debug(TAG, "GoogleBillingWrapper.disconnect - destroying helper");
         }
         // Disposing the helper and setting it to null makes pending listener callbacks return
         // early, since each one checks helper for null.
         helper.dispose();
         helper = null;
      }
      // Clearing both flags lets the next onResume call connect again.
      connecting = false;
      connected = false;
   }


   /**
    * Returns true for every purchase it receives; the getUserId call throws NullPointerException
    * on a null purchase.
    */
   boolean verifyPurchase(Purchase purchase) {
      purchase.getUserId();
      return true;
   }
   
}
