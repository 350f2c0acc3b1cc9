// Stand-in for the Play Store's in-app billing service (IInAppBillingService, API 3, reached through
// its binder), which is not served here. Nothing can be paid here: a purchase is answered unpaid
// (response 6, error) unless a test sets a cashier that pays. An order the cashier paid is owned until
// it is consumed.
package com.android.vending.billing;

import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class InAppBillingService extends Service {
    static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";
    static final int IS_BILLING_SUPPORTED = 1, GET_BUY_INTENT = 3, GET_PURCHASES = 4, CONSUME_PURCHASE = 5;
    static final int RESULT_OK = 0, RESULT_ERROR = 6, RESULT_ITEM_NOT_OWNED = 8;

    /** Pays for an order: returns its signed purchase data and signature, or null when it is not paid. */
    public interface Cashier {
        String[] pay(String packageName, String sku, String developerPayload);
    }

    /** Null here: only a test sets one. */
    public static Cashier cashier;

    /** Owned orders by purchase token: {purchase data, signature}. */
    final Map<String, String[]> owned = new LinkedHashMap<>();
    /** Orders paid so far: each one's purchase screen gets its own request code. */
    private int orders;

    private final Binder binder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
            data.enforceInterface(DESCRIPTOR);
            data.readInt();
            String packageName = data.readString();
            reply.writeNoException();
            synchronized (owned) {
                return answer(code, packageName, data, reply);
            }
        }
    };

    boolean answer(int code, String packageName, Parcel data, Parcel reply) {
        switch (code) {
            case IS_BILLING_SUPPORTED:
                reply.writeInt(RESULT_OK);
                return true;
            case GET_BUY_INTENT:
                writeBundle(reply, buy(packageName, data.readString(), data.readString(), data.readString()));
                return true;
            case GET_PURCHASES:
                writeBundle(reply, purchases());
                return true;
            case CONSUME_PURCHASE:
                reply.writeInt(owned.remove(data.readString()) != null ? RESULT_OK : RESULT_ITEM_NOT_OWNED);
                return true;
            default:
                return false;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    Bundle buy(String packageName, String sku, String type, String payload) {
        Bundle answer = new Bundle();
        String[] order = cashier == null ? null : cashier.pay(packageName, sku, payload);
        if (order == null) {
            answer.putInt("RESPONSE_CODE", RESULT_ERROR);
            return answer;
        }
        try {
            owned.put(new JSONObject(order[0]).getString("purchaseToken"), order);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        // The purchase screen hands these back to the buyer as its activity result.
        Intent result = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending")
                .putExtra("RESPONSE_CODE", RESULT_OK)
                .putExtra("INAPP_PURCHASE_DATA", order[0])
                .putExtra("INAPP_DATA_SIGNATURE", order[1]);
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(this, ++orders, result, PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }

    public Bundle purchases() {
        ArrayList<String> data = new ArrayList<>();
        ArrayList<String> signatures = new ArrayList<>();
        for (String[] order : owned.values()) {
            data.add(order[0]);
            signatures.add(order[1]);
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", RESULT_OK);
        answer.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        answer.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return answer;
    }

    private static void writeBundle(Parcel reply, Bundle bundle) {
        reply.writeInt(1);
        bundle.writeToParcel(reply, 0);
    }
}
