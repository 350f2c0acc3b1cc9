/*
 * Talks to the store's billing service over raw binder transactions. startSetup binds and checks
 * support, and only then are queries and purchases allowed. Every request goes through call(),
 * which writes the interface token, API version and package name before the request's own strings,
 * and callForInt or callForBundle read the reply. Inventory queries and consumes each run on a new
 * thread and post their result to the main thread. A purchase starts the store's activity and ends
 * in handleActivityResult, and purchase data is checked against the RSA key in verify.
 */
package game;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.text.TextUtils;

import dk.lantevik.androidapi8.Base64Sdk8;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;

/**
 * In-app billing v3 through the Play Store's billing service (its binder interface
 * IInAppBillingService). Without the service, setup answers "Billing Unavailable".
 */
public class BillingHelper {
   /**
    * Interface token written first into every transaction parcel by call().
    */
   static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
   static final String ITEM_TYPE_INAPP = "inapp";
   static final int API_VERSION = 3;
   /**
    * Transaction codes that call() hands to service.transact; each call site passes its own
    * strings after the common prefix.
    */
   static final int IS_BILLING_SUPPORTED = 1, GET_BUY_INTENT = 3, GET_PURCHASES = 4, CONSUME_PURCHASE = 5;
   /**
    * Store response codes; getResponseCode reads a missing code as RESULT_OK.
    */
   static final int RESULT_OK = 0, RESULT_BILLING_UNAVAILABLE = 3;
   /**
    * Codes this helper makes itself, all at -1001 or below, so getResponseDescription can tell
    * them apart from store codes.
    */
   static final int REMOTE_EXCEPTION = -1001, BAD_RESPONSE = -1002, VERIFICATION_FAILED = -1003, SEND_INTENT_FAILED = -1004,
         USER_CANCELLED = -1005, UNKNOWN_PURCHASE_RESPONSE = -1006;

   /**
    * Application context, so bindService and unbindService run on the same object and no activity
    * is held.
    */
   final Context context;
   /**
    * Base64 X.509 public key used by verify; when it is empty, verify rejects every purchase.
    */
   final String signatureBase64;
   /**
    * Main-thread handler; worker threads post their results here so listeners run on the main
    * thread.
    */
   final Handler handler = new Handler(Looper.getMainLooper());
   boolean debugLogging;
   /**
    * Written by dispose and read from posted runnables and the connection callback; once true,
    * pending results are dropped.
    */
   volatile boolean disposed;
   /**
    * True only after the service answered RESULT_OK to IS_BILLING_SUPPORTED; queryPurchases and
    * launchPurchaseFlow refuse to run before that.
    */
   boolean setupDone;
   /**
    * Binder of the connected service; null before connecting, after a disconnect and after
    * dispose, and call() throws while it is null.
    */
   IBinder service;
   ServiceConnection connection;
   int requestCode;
   /**
    * Set only once a buy intent was sent and cleared when its result is handled, so non-null means
    * a purchase is pending; starting another flow replaces it.
    */
   OnPurchaseFinishedListener purchaseListener;

   public BillingHelper(Context context, String base64PublicKey) {
      this.context = context.getApplicationContext();
      this.signatureBase64 = base64PublicKey;
   }

   public void enableDebugLogging(boolean enable) {
      debugLogging = enable;
   }

   /**
    * The listener is called at once from here when no service answers the bind intent, otherwise
    * from onServiceConnected after the support check.
    */
   public void startSetup(final OnSetupListener listener) {
      connection = new ServiceConnection() {
         @Override
         public void onServiceConnected(ComponentName name, IBinder binder) {
            // If dispose ran before the service connected, the late connection returns without
            // calling the listener.
            if (disposed) {
               return;
            }
            service = binder;
            BillingResult result;
            try {
               int response = callForInt(IS_BILLING_SUPPORTED, ITEM_TYPE_INAPP);
               setupDone = response == RESULT_OK;
               result = new BillingResult(response, setupDone ? "Setup successful." : "Error checking for billing v3 support.");
            } catch (Exception e) {
               result = new BillingResult(REMOTE_EXCEPTION, "RemoteException while setting up in-app billing.");
            }
            log("Setup finished: ", result);
            listener.onSetupFinished(result);
         }

         @Override
         public void onServiceDisconnected(ComponentName name) {
            // Only the binder is cleared; setupDone stays true, so later calls fail in call() and
            // are reported as REMOTE_EXCEPTION.
            service = null;
         }
      };
      Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
      // Binding with an implicit service intent is refused on newer Android versions, so the store
      // package is set explicitly.
      intent.setPackage("com.android.vending");
      if (context.getPackageManager().queryIntentServices(intent, 0).isEmpty()) {
         // Clearing the connection keeps dispose from unbinding a service that was never bound.
         connection = null;
         listener.onSetupFinished(new BillingResult(RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
      } else {
         context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
      }
   }

   public void dispose() {
      // The flag is set first so that callbacks on other threads see it before the binder and the
      // listener are cleared.
      disposed = true;
      setupDone = false;
      if (connection != null) {
         context.unbindService(connection);
         connection = null;
      }
      service = null;
      purchaseListener = null;
   }

   public void queryInventoryAsync(final OnInventoryListener listener) {
      new Thread(new Runnable() {
         @Override
         public void run() {
            // The inventory is passed on even when the query fails, holding whatever pages were
            // read before the failure.
            final Inventory2 inventory = new Inventory2();
            BillingResult r;
            try {
               r = queryPurchases(inventory);
            } catch (Exception e) {
               r = new BillingResult(REMOTE_EXCEPTION, "Error refreshing inventory (querying owned items).");
            }
            final BillingResult result = r;
            handler.post(new Runnable() {
               @Override
               public void run() {
                  // Results that arrive after dispose are dropped, so the listener may never be
                  // called.
                  if (!disposed) {
                     listener.onQueryInventoryFinished(result, inventory);
                  }
               }
            });
         }
      }).start();
   }

   /**
    * Pages through owned items: the first GET_PURCHASES call sends a null token, and each reply's
    * continuation token asks for the next page. A purchase whose signature fails is left out but
    * the loop goes on; with three items and a bad second one, the inventory holds two and the
    * result is VERIFICATION_FAILED.
    */
   private BillingResult queryPurchases(Inventory2 inventory) throws Exception {
      if (!setupDone) {
         return new BillingResult(RESULT_BILLING_UNAVAILABLE, "Billing not set up.");
      }
      boolean verified = true;
      String token = null;
      do {
         Bundle owned = callForBundle(GET_PURCHASES, ITEM_TYPE_INAPP, token);
         int response = getResponseCode(owned);
         // A bad response on a later page returns that code, while purchases from earlier pages
         // stay in the inventory.
         if (response != RESULT_OK) {
            return new BillingResult(response, "Error refreshing inventory (querying owned items).");
         }
         ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
         ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
         // The data and signature lists are paired by index.
         for (int i = 0; i < data.size(); i++) {
            if (verify(data.get(i), signatures.get(i))) {
               Purchase purchase = new Purchase(data.get(i));
               inventory.purchases.put(purchase.getSku(), purchase);
            } else {
               verified = false;
            }
         }
         token = owned.getString("INAPP_CONTINUATION_TOKEN");
      } while (!TextUtils.isEmpty(token));
      return verified ? new BillingResult(RESULT_OK, "Inventory refresh successful.")
            : new BillingResult(VERIFICATION_FAILED, "Error refreshing inventory (verifying purchases).");
   }

   /**
    * On success this returns with the listener stored, and the result arrives later through
    * handleActivityResult; every failure calls the listener at once with a null purchase.
    */
   public void launchPurchaseFlow(Activity activity, String sku, int requestCode, OnPurchaseFinishedListener listener, String payload) {
      BillingResult result;
      if (!setupDone) {
         result = new BillingResult(RESULT_BILLING_UNAVAILABLE, "Billing not set up.");
      } else {
         try {
            Bundle buyIntentBundle = callForBundle(GET_BUY_INTENT, sku, ITEM_TYPE_INAPP, payload);
            int response = getResponseCode(buyIntentBundle);
            if (response == RESULT_OK) {
               // Stored before the store activity starts so that its result can be matched to this
               // listener.
               this.requestCode = requestCode;
               this.purchaseListener = listener;
               PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
               activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
               return;
            }
            result = new BillingResult(response, "Unable to buy item");
         } catch (IntentSender.SendIntentException e) {
            result = new BillingResult(SEND_INTENT_FAILED, "Failed to send intent.");
         } catch (Exception e) {
            result = new BillingResult(REMOTE_EXCEPTION, "Remote exception while starting purchase flow");
         }
      }
      log("Purchase flow not started: ", result);
      listener.onPurchaseFinished(result, null);
   }

   /**
    * Returns false for other request codes or when no purchase is pending, so the caller can
    * handle the result itself. The listener is cleared before it is called, so one flow yields one
    * callback.
    */
   public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
      if (requestCode != this.requestCode || purchaseListener == null) {
         return false;
      }
      OnPurchaseFinishedListener listener = purchaseListener;
      purchaseListener = null;
      Purchase purchase = null;
      BillingResult result;
      if (data == null) {
         result = new BillingResult(BAD_RESPONSE, "Null data in IAB result");
      } else if (resultCode == Activity.RESULT_OK && getResponseCode(data.getExtras()) == RESULT_OK) {
         String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
         String signature = data.getStringExtra("INAPP_DATA_SIGNATURE");
         try {
            // The purchase is parsed before verifying, so a parse failure gives BAD_RESPONSE with
            // a null purchase, while a failed signature still passes the parsed purchase to the
            // listener.
            purchase = new Purchase(purchaseData);
            result = verify(purchaseData, signature) ? new BillingResult(RESULT_OK, "Success")
                  : new BillingResult(VERIFICATION_FAILED, "Signature verification failed for sku " + purchase.getSku());
         } catch (Exception e) {
            result = new BillingResult(BAD_RESPONSE, "Failed to parse purchase data.");
         }
      } else if (resultCode == Activity.RESULT_OK) {
         result = new BillingResult(getResponseCode(data.getExtras()), "Problem purchasing item.");
      } else if (resultCode == Activity.RESULT_CANCELED) {
         result = new BillingResult(USER_CANCELLED, "User canceled.");
      } else {
         result = new BillingResult(UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
      }
      log("Purchase result: ", result);
      listener.onPurchaseFinished(result, purchase);
      return true;
   }

   /**
    * Consumes by the purchase's token without checking setupDone; with no binder, call() throws
    * and REMOTE_EXCEPTION is posted.
    */
   public void consumeAsync(final Purchase purchase, final OnConsumeFinishedListener listener) {
      new Thread(new Runnable() {
         @Override
         public void run() {
            BillingResult r;
            try {
               int response = callForInt(CONSUME_PURCHASE, purchase.token);
               r = new BillingResult(response, (response == RESULT_OK ? "Successful consume of sku " : "Error consuming sku ") + purchase.getSku());
            } catch (Exception e) {
               r = new BillingResult(REMOTE_EXCEPTION, "Remote exception while consuming. PurchaseInfo: " + purchase);
            }
            final BillingResult result = r;
            handler.post(new Runnable() {
               @Override
               public void run() {
                  if (!disposed) {
                     listener.onConsumeFinished(purchase, result);
                  }
               }
            });
         }
      }).start();
   }

   /**
    * Empty data, signature or key gives false. The key is decoded on every call, the data is
    * checked as bytes in the platform default charset, and any exception, such as a malformed key,
    * also gives false.
    */
   boolean verify(String signedData, String signature) {
      if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature) || TextUtils.isEmpty(signatureBase64)) {
         return false;
      }
      try {
         Signature sig = Signature.getInstance("SHA1withRSA");
         sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64Sdk8.decode(signatureBase64))));
         sig.update(signedData.getBytes());
         return sig.verify(Base64Sdk8.decode(signature));
      } catch (Exception e) {
         return false;
      }
   }

   /**
    * A null bundle or a missing code counts as RESULT_OK; the value is read as a Number, so both
    * int and long codes work.
    */
   static int getResponseCode(Bundle b) {
      Object o = b == null ? null : b.get("RESPONSE_CODE");
      return o == null ? RESULT_OK : ((Number) o).intValue();
   }

   /** Calls the billing service with the API version and package name, then the given strings. */
   private Parcel call(int code, String... args) throws Exception {
      if (service == null) {
         throw new IllegalStateException("Billing service not connected.");
      }
      // Both parcels come from the pool: data is always recycled here, while reply is recycled
      // here on failure and otherwise by the caller.
      Parcel data = Parcel.obtain();
      Parcel reply = Parcel.obtain();
      try {
         // Every transaction starts with the token, the version and the package name, followed by
         // the request's own strings in order.
         data.writeInterfaceToken(DESCRIPTOR);
         data.writeInt(API_VERSION);
         data.writeString(context.getPackageName());
         for (String arg : args) {
            data.writeString(arg);
         }
         // Flags 0 make this a two-way call that waits for the reply.
         service.transact(code, data, reply, 0);
         // Rethrows any exception the service wrote into the reply, before any result is read.
         reply.readException();
         return reply;
      } catch (Exception e) {
         reply.recycle();
         throw e;
      } finally {
         data.recycle();
      }
   }

   private int callForInt(int code, String... args) throws Exception {
      Parcel reply = call(code, args);
      try {
         return reply.readInt();
      } finally {
         reply.recycle();
      }
   }

   private Bundle callForBundle(int code, String... args) throws Exception {
      Parcel reply = call(code, args);
      try {
         // A leading non-zero int marks a Bundle that follows; zero gives null.
         return reply.readInt() != 0 ? Bundle.CREATOR.createFromParcel(reply) : null;
      } finally {
         reply.recycle();
      }
   }

   void log(String message, BillingResult result) {
      if (debugLogging) {
         Logger.debug(GoogleBillingWrapper.TAG, message, result);
      }
   }

   /**
    * Looks codes up in two tables of code:text: 7 gives "7:Item Already Owned", and -1003 gives
    * index 3, "-1003:Purchase signature verification failed". -1010 gives index 10, past the
    * table, so "-1010:Unknown IAB Helper Error", and 12 gives "12:Unknown".
    */
   public static String getResponseDescription(int code) {
      String[] storeMessages = ("0:OK/1:User Canceled/2:Unknown/3:Billing Unavailable/4:Item unavailable/"
            + "5:Developer Error/6:Error/7:Item Already Owned/8:Item not owned").split("/");
      String[] helperMessages = ("0:OK/-1001:Remote exception during initialization/-1002:Bad response received/"
            + "-1003:Purchase signature verification failed/-1004:Send intent failed/-1005:User cancelled/"
            + "-1006:Unknown purchase response").split("/");
      if (code <= -1000) {
         int index = -1000 - code;
         return index < helperMessages.length ? helperMessages[index] : code + ":Unknown IAB Helper Error";
      }
      return code >= 0 && code < storeMessages.length ? storeMessages[code] : code + ":Unknown";
   }
}
