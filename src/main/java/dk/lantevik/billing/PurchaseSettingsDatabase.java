/*
 * Stores in-app purchase records in the default PrefsRegistry store, keyed by a per-order payload
 * string. recordPurchase registers the payload in a comma-separated list of all payloads and
 * writes the order date, item and market order id. applyState then updates product ownership,
 * notifies the callback and appends the state to a per-payload history list. Readers rebuild
 * PurchaseInfo objects from these keys; getPurchases keeps only PURCHASED orders, and the sorting,
 * latest-purchase, text report and email helpers build on it. Because payloads and history entries
 * are joined with commas, a comma inside a payload would split it.
 */
package dk.lantevik.billing;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.common.base.Strings;
import com.google.common.collect.Lists;
import com.valdatro.slideandflyfull.billing.Consts.PurchaseState;

import game.AnalyticsConfig;
import game.Analytics;
import game.BillingCallback;
import game.CrashHandler;
import game.DebugAsserts;
import game.EventLogger;
import game.EventLogger2;
import game.Logger;
import game.PrefsRegistry;
import game.Product;
import game.PurchaseInfo;
import game.PurchaseTimeComparator;

import java.text.DateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class PurchaseSettingsDatabase {

	/**
	 * Each prefix is joined with the payload to form a key; property keys put the OrderProperty
	 * name in between, e.g. PREF_KEY_PROP + OrderDate + payload gives "PREF_KEY_PROPOrderDate"
	 * followed by the payload.
	 */
	private static final String PREF_KEY_PREFIX_STATE = "PREF_KEY_PREFIX_STATE";
	private static final String PREF_KEY_PREFIX_STATE_HISTORY = "PREF_KEY_PREFIX_STATE_HISTORY";
	private static final String PREF_KEY_PROP = "PREF_KEY_PROP";
	private static final String PREF_KEY_SET_OF_ALL_PAYLOADS = "PREF_KEY_SET_OF_ALL_PAYLOADS";

	/**
	 * PURCHASED and REFUNDED both count as owned, so the cached Product is initialized or released
	 * only when ownership flips. For example, a change from none to PURCHASED initializes it,
	 * PURCHASED to CANCELED releases it, and PURCHASED to REFUNDED leaves it alone. The new state
	 * is stored only after the callback and the event log have run.
	 */
	private static void applyState(Context context, String payload, PurchaseState newState, String item, String marketOrderId, long purchaseTime, BillingCallback callback) {
		if (newState == null) {
			throw new IllegalArgumentException("Null state, " + marketOrderId);
		}
		int oldStateInt = PrefsRegistry.getDefaultStore().getInt2(PREF_KEY_PREFIX_STATE + payload, -1);
		PurchaseState oldState;
		// A missing entry is stored as -1 and is mapped to null here, which counts as not owned.
		if (oldStateInt >= 0) {
			oldState = PurchaseState.fromOrdinal(oldStateInt);
		} else {
			oldState = null;
		}
		
		boolean wasOwned = oldState == PurchaseState.PURCHASED || oldState == PurchaseState.REFUNDED;
		boolean isOwned = newState == PurchaseState.PURCHASED || newState == PurchaseState.REFUNDED;
		
		Product p = EventLogger.cache.get(item);
		if (!wasOwned && isOwned) {
			p.initialize();
		} else if (wasOwned && !isOwned) {
			if (DebugAsserts.ENABLED) {
				DebugAsserts.checkWithValue(newState == PurchaseState.CANCELED, "Wrong purchase state on revoke ", isOwned);
			}
			p.release();
		}

		if (oldState != newState) {//Only notify if the state changed.
			// Each of the three outcomes goes through callback.onError, with the product type
			// formatted into the message string.
			switch (newState) {
			case PURCHASED:
				callback.onError(context.getString(AnalyticsConfig.successful_purchase, p.productType));
				break;
			case REFUNDED:
				callback.onError(context.getString(AnalyticsConfig.refunded_purchase, p.productType));
				break;
			case CANCELED:
				callback.onError(context.getString(AnalyticsConfig.canceled_purchase, p.productType));
				break;
			}
		}

		EventLogger.logEvent(marketOrderId, purchaseTime, item, newState.toString());
		
		// These writes happen on every call, so the history gains an entry even when the state did
		// not change.
		PrefsRegistry.getDefaultStore().putInt(PREF_KEY_PREFIX_STATE + payload, newState.ordinal());
		appendToList(PREF_KEY_PREFIX_STATE_HISTORY + payload, newState.ordinal() + "");
	}

	private static void putStringProperty(String payload, OrderProperty p, String value) {
		PrefsRegistry.getDefaultStore().putString(PREF_KEY_PROP + p + payload, value);
	}

	private static void putLongProperty(String payload, OrderProperty p, long value) {
		PrefsRegistry.getDefaultStore().putLong(PREF_KEY_PROP + p + payload, value);
	}

	private static String getStringProperty(String payload, OrderProperty p) {
		return PrefsRegistry.getDefaultStore().getString2(PREF_KEY_PROP + p + payload, null);
	}

	private static long getLongProperty(String payload, OrderProperty p) {
		return PrefsRegistry.getDefaultStore().getLong2(PREF_KEY_PROP + p + payload, 0);
	}

	/**
	 * A missing entry passes -1 straight to fromOrdinal, unlike applyState, which maps -1 to null
	 * itself.
	 */
	public static PurchaseState getState(String payload) {
		int stateInt = PrefsRegistry.getDefaultStore().getInt2(PREF_KEY_PREFIX_STATE + payload, -1);
		return PurchaseState.fromOrdinal(stateInt);
	}

	public static PurchaseState[] getStateHistory(String payload) {
		String csv = PrefsRegistry.getDefaultStore().getStringOrEmpty(PREF_KEY_PREFIX_STATE_HISTORY + payload);
		String[] items;
		// An empty string would split into one empty item and fail parseInt, so it is mapped to an
		// empty array instead.
		if ("".equals(csv)) {
			items = new String[] {};
		} else {
			items = csv.split(",");
		}
		
		PurchaseState[] states = new PurchaseState[items.length];
		// A stored "0,2" yields two states built from ordinals 0 and 2; a non-numeric entry
		// becomes null.
		for (int i = 0; i < states.length; i++) {
			try {
				states[i] = PurchaseState.fromOrdinal(Integer.parseInt(items[i]));
			} catch (NumberFormatException nfe) {
				//Unreadable entry.
				states[i] = null;
			}
		}
		return states;
	}

	private static boolean hasPayload(String payload) {
		return containsCsvValue(PREF_KEY_SET_OF_ALL_PAYLOADS, payload);
	}

	/**
	 * Adds the payload to the all-payloads list only once, so repeated recordPurchase calls for
	 * one order do not duplicate it.
	 */
	private static void registerPayload(String payload) {
		if (payload == null || payload.length() == 0) {
			throw new RuntimeException("null payload");
		}
		if (!hasPayload(payload)) {
			appendToList(PREF_KEY_SET_OF_ALL_PAYLOADS, payload);
		}
	}

	private static String getAllPayloads() {
		return PrefsRegistry.getDefaultStore().getString2(PREF_KEY_SET_OF_ALL_PAYLOADS, null);
	}

	/**
	 * Joins the value onto the stored string: "" plus "a" gives "a", and then "a" plus "b" gives
	 * "a,b".
	 */
	private static void appendToList(String key, String value) {
		String s = PrefsRegistry.getDefaultStore().getString2(key, "");
		if (!s.equals("")) {
			s += ",";
		}
		s += value;
		PrefsRegistry.getDefaultStore().putString(key, s);
	}

	/**
	 * Compares whole comma-split elements, so "ab" is not found in "a,b".
	 */
	private static boolean containsCsvValue(String key, String value) {
		String csv = PrefsRegistry.getDefaultStore().getString2(key, "");
		for (String i : csv.split(",")) {
			if (i.equals(value)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The date, timestamp, item and order id are overwritten on each call, so they reflect the
	 * latest call. applyState receives the item directly because the Item property is written only
	 * after it. The callback finally gets a PurchaseInfo reloaded from storage.
	 */
	public static void recordPurchase(Context context, String payload, PurchaseState state, String item, String marketOrderId, BillingCallback callback) {
		registerPayload(payload);
		Date now = new Date();
		DateFormat formatDate = DateFormat.getDateInstance(DateFormat.MEDIUM);
		putStringProperty(payload, OrderProperty.OrderDate, formatDate.format(now));
		putLongProperty(payload, OrderProperty.OrderDateTimeStamp, now.getTime());
		applyState(context, payload, state, item, marketOrderId, now.getTime(), callback);
		putStringProperty(payload, OrderProperty.Item, item);
		// A null order id keeps any id already stored for this payload.
		if (marketOrderId != null) {
			putStringProperty(payload, OrderProperty.MarketOrderId, marketOrderId);
		}
		if (Logger.verbose) {
			Logger.debug("FourPixels_Billing", "Billing: payload = '" + payload + "', item='" + item + "', date=now-"
					+ formatDate.format(now) + ", marketOrderId='" + marketOrderId + "', state: " + state);
		}
		Analytics.trackEvent("billing", state.toString(), item, 1L);
		EventLogger2.defaultInstance.logEvent(EventLogger2.getPrefix() + "Bill" + state.name() + "_" + item, 1);
		callback.onPurchaseInfo(loadPurchaseInfo(payload));
	}

	public static boolean hasOrders() {
		return !Strings.isNullOrEmpty(getAllPayloads());
	}

	/**
	 * The report lists only the orders that getPurchases returns, separated by dashed lines. A
	 * null state is printed as PROCESSING.
	 */
	public static String getOrderHistoryText() {
		String s;
		if (Strings.isNullOrEmpty(getAllPayloads())) {
			s = "No orders yet.\n";
		} else {
			s = "";
			List<PurchaseInfo> purchases = getPurchases();
			boolean first = true;
			for (PurchaseInfo p : purchases) {
				String productType = p.product.productType;
				String marketOrderId = p.orderId;
				String date = p.payload;
				PurchaseState state = p.state;
				PurchaseState[] stateHistory = p.states;

				if (!first) {
					s += "---------------------\n";
				}
				if (marketOrderId != null && !"".equals(marketOrderId)) {
					s += "Id:      " + marketOrderId + "\n";
				}
				s += "Item:     " + productType + "\n";
				s += "Date:     " + date + "\n";
				// The last history entry is the current state, which is printed separately as
				// Status, so OldStates appears only when there are two or more entries. For
				// example, a history of CANCELED,PURCHASED prints "OldStates:CANCELED" and then
				// the status PURCHASED.
				if (stateHistory.length > 1) {
					s += "OldStates:";
					for (int i = 0; i < stateHistory.length - 1; i++) {
						PurchaseState ps = stateHistory[i];
						s += (i > 0 ? "," : "") + (ps == null ? "PROCESSING" : ps.toString());
					}
					s += "\n";
				}
				s += "Status:   " + (state == null ? "PROCESSING" : state.toString()) + "\n";
				first = false;
			}
		}
		return s;
	}

	/**
	 * Reassembles the order from its per-payload keys; a missing item, order id or date comes back
	 * null, and a missing timestamp comes back as 0.
	 */
	private static PurchaseInfo loadPurchaseInfo(String payload) {
		String item = getStringProperty(payload, OrderProperty.Item);
		Product product = EventLogger.cache.get(item);
		PurchaseState state = getState(payload);
		PurchaseState[] states = getStateHistory(payload);
		String orderId = getStringProperty(payload, OrderProperty.MarketOrderId);
		String date = getStringProperty(payload, OrderProperty.OrderDate);
		long timeStamp = getLongProperty(payload, OrderProperty.OrderDateTimeStamp);
		PurchaseInfo p = new PurchaseInfo(product, orderId, state, states, date, timeStamp);
		return p;
	}

	/**
	 * Returns all purchases from the database that are in the PURCHASED state.
	 */
	public static List<PurchaseInfo> getPurchases() {
		List<PurchaseInfo> ret = Lists.newArrayList();
		String payloadCsv = getAllPayloads();
		if (!Strings.isNullOrEmpty(payloadCsv)) {
			String[] payloads = payloadCsv.split(",");
			for (String payload : payloads) {
				// Each payload is loaded on its own, so one corrupt record is reported to
				// CrashHandler and skipped rather than failing the whole list.
				try {
					PurchaseInfo pi = loadPurchaseInfo(payload);
					if (pi.state == PurchaseState.PURCHASED) {
						ret.add(pi);
					}
				} catch (Exception e) {//Bad data in database.
					RuntimeException re = new RuntimeException("Bad payload data: " + payload + ", all data: " + payloadCsv, e);
					CrashHandler.report(re);
				}
			}
		}
		return ret;
	}

	public static List<PurchaseInfo> getSortedPurchases() {
		List<PurchaseInfo> items = getPurchases();
		Collections.sort(items, new PurchaseTimeComparator());
		return items;
	}

	/**
	 * Reverses the comparator order and takes the first element, which is the last element in
	 * PurchaseTimeComparator order; returns null when there are no purchases.
	 */
	public static PurchaseInfo getLatestPurchase() {
		List<PurchaseInfo> purchases = getSortedPurchases();
		Collections.reverse(purchases);
		return (purchases.size() > 0 ? purchases.get(0) : null);
	}

	/**
	 * Opens a chooser for a send intent prefilled with a support recipient, a subject and the
	 * order history text; this needs a running Activity.
	 */
	public static void sendOrderHistory(Activity currentActivity) {
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("plain/text");
		i.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@mail.example" });
		i.putExtra(Intent.EXTRA_SUBJECT, "Order History");
		i.putExtra(Intent.EXTRA_TEXT, PurchaseSettingsDatabase.getOrderHistoryText());
		currentActivity.startActivity(Intent.createChooser(i, "Send mail..."));
	}

    /**
     * The constant names become part of the stored keys through string concatenation, so renaming
     * a constant leaves its old values unreachable.
     */
    public enum OrderProperty
    {
        Item,
        OrderDate,
        MarketOrderId,
        OrderDateTimeStamp
    }
}
