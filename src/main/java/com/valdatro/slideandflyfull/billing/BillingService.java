package com.valdatro.slideandflyfull.billing;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.valdatro.slideandflyfull.R;

import common.AppContextSetup;
import common.IMarketBilling;
import common.MarketBillingStub;
import common.ServiceSetup;

import dk.lantevik.highscore.HighScoreHelper;
import dk.lantevik.highscore.HighscoreStore;
import dk.lantevik.trace.TraceSetup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

/**
 * Receives in-app billing intents from the Market application, binds to the
 * Market billing service and runs the pending requests once it is connected.
 */
public class BillingService extends Service implements ServiceConnection {
	/** The interface to the remote Market billing service. */
	static IMarketBilling billingService;
	/** The list of requests that are pending while the binding is going on. */
	static LinkedList pendingRequests = new LinkedList();

	/**
	 * Requests by request id, answered when their response code arrives.
	 */
	static HashMap requestsById = new HashMap();

	public void onCreate() {
		super.onCreate();
		AppContextSetup.setup(this.getApplicationContext());
		HighScoreHelper.init(this.getApplicationContext());
		HighscoreStore.init();
		ServiceSetup.setup();
    	// Tracing starts only when the versionCode resource is positive.
    	if (getResources().getInteger(R.integer.versionCode) > 0) {
    		TraceSetup.init(this.getApplicationContext());
    	}
	}

	public void onDestroy() {
		super.onDestroy();
		// Unbinding when not bound throws IllegalArgumentException, which is ignored here.
		try {
			unbindService(this);
		} catch (IllegalArgumentException e) {
			// This might happen if the service was disconnected
		}
	}

	/**
	 * Exposes attachBaseContext so a caller can give this object the context that bindService and
	 * unbindService rely on.
	 */
	public final void attachContext(Context context) {
		attachBaseContext(context);
	}

	/**
	 * Entry point for the requests that arrive as intents.
	 * 
	 * @param intent
	 *            the request intent
	 */
	public void onStart(Intent intent, int startId) {
		handleIntent(intent, startId);
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		handleIntent(intent, startId);
		// START_STICKY lets the system restart the service after it is killed and deliver a null
		// intent, which handleIntent ignores.
		return Service.START_STICKY;
	}

	// This is where the "intent dispatch" is.
	private void handleIntent(final Intent intent, final int startId) {
		if (intent == null) {
			// it's hard to do anything if we have nothing to work with
			return;
		}
		String action = intent.getAction();
		if ("dk.lantevik.snipergame.billing.CONFIRM_NOTIFICATION".equals(action)) {
			String[] notifyIds = intent.getStringArrayExtra("notification_id");
			confirmNotifications(startId, notifyIds);
		} else if ("dk.lantevik.snipergame.billing.GET_PURCHASE_INFORMATION".equals(action)) {
			String notifyId = intent.getStringExtra("notification_id");
			String[] notifyIds = new String[] { notifyId };
			new GetPurchaseInformation(this, startId, notifyIds).run();
		} else if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action)) {
			String signedData = intent.getStringExtra("inapp_signed_data");
			String signature = intent.getStringExtra("inapp_signature");
			// A null result saves and confirms nothing.
			ArrayList purchases = SignatureVerifier.verify(signedData,
					signature);
			if (purchases != null) {
				ArrayList<String> notifyList = new ArrayList<String>();
				for (PurchaseInfo purchase : (ArrayList<PurchaseInfo>) purchases) {
					// Every purchase is saved, but only those carrying a notification id are
					// confirmed.
					if (purchase.notificationId != null) {
						notifyList.add(purchase.notificationId);
					}
					PurchaseStore.save(this, purchase.orderId,
							purchase.productId, purchase.purchaseTime,
							purchase.developerPayload);
				}
				if (!notifyList.isEmpty()) {
					String[] notifyIds = notifyList.toArray(new String[notifyList
							.size()]);
					confirmNotifications(startId, notifyIds);
				}
			}
		} else if ("com.android.vending.billing.RESPONSE_CODE".equals(action)) {
			// A missing request id gives -1, and a missing code counts as RESULT_ERROR. The lookup
			// boxes the id to Long, so requests must be stored under Long keys to be found.
			long requestId = intent.getLongExtra("request_id", -1);
			ResponseCode responseCode = ResponseCode.fromInt(intent.getIntExtra("response_code",
					ResponseCode.RESULT_ERROR.ordinal()));
			PendingRequest request = (PendingRequest) requestsById
					.get(requestId);
			if (request != null) {
				request.handleResponse(responseCode);
			}
			// Removed whether or not it was found, so each response is handled at most once.
			requestsById.remove(requestId);
		}
	}

	/**
	 * True only when bindService accepts. A refusal or a SecurityException is logged and gives
	 * false.
	 */
	final boolean bindMarketService() {
		try {
			if (!bindService(new Intent("com.android.vending.billing.MarketBillingService.BIND"), this,
					Context.BIND_AUTO_CREATE)) {
				Log.e("FourPixels", "Could not bind to service.");
			} else {
				return true;
			}
		} catch (SecurityException e) {
			Log.e("FourPixels", "Security exception: " + e);
		}
		return false;
	}

	public final boolean checkBillingSupported() {
		return new CheckBillingSupported(this).run();
	}

	public final boolean requestPurchase(String productId,
			String developerPayload) {
		return new RequestPurchase(this, productId, developerPayload).run();
	}

	private boolean confirmNotifications(int startId, String[] notifyIds) {
		return new ConfirmNotifications(this, startId, notifyIds).run();
	}

	/**
	 * Runs queued requests in order. The first one that cannot run stays queued and triggers a
	 * rebind.
	 */
	public void onServiceConnected(ComponentName name, IBinder service) {
		billingService = MarketBillingStub.asInterface(service);
		int maxId = -1;
		while (true) {
			PendingRequest pr = (PendingRequest) pendingRequests.peek();
			if (pr == null) {
				break;
			}
			if (pr.isReady()) {
				pendingRequests.remove();
				if (maxId < pr.getStartId()) {
					maxId = pr.getStartId();
				}
			} else {
				// The request could not run yet, bind again
				bindMarketService();
				return;
			}
		}
		// stopSelf(int) stops only if no later start has arrived, so the highest start id among
		// the finished requests is used. -1 means none ran.
		if (maxId >= 0) {
			stopSelf(maxId);
		}
	}

	public void onServiceDisconnected(ComponentName name) {
		Log.w("FourPixels", "Billing service disconnected");
		// Null marks that no connection is open.
		billingService = null;
	}

	public final void unbindMarketService() {
		try {
			unbindService(this);
		} catch (IllegalArgumentException e) {
			// This might happen if the service was disconnected
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
