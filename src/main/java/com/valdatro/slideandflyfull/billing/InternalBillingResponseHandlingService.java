/*
 * Background service that handles in-app billing broadcasts and grants or revokes purchased items.
 * onCreate initialises settings, highscores, resources and startup. onStart and onStartCommand
 * both create the BillingService helper on first use and pass each intent to handleIntent.
 * handleIntent routes by action to confirm notifications, request purchase details, apply purchase
 * state changes or forward response codes, and then releases the start id with finish. Purchase
 * state is kept per developer payload in preferences, through SettingsHolder and
 * PurchaseSettingsDatabase.
 */
package com.valdatro.slideandflyfull.billing;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.valdatro.slideandflyfull.billing.Consts.PurchaseState;
import com.valdatro.slideandflyfull.billing.Consts.ResponseCode;
import com.valdatro.slideandflyfull.billing.PurchaseSettingsDatabase.OrderProperty;

import core.BillingService;
import core.BillingUtils;
import core.BuildFlags;
import core.Notifier;
import core.PurchaseInfo;
import core.PurchaseItem;
import core.PurchaseParser;
import core.ResourceLoader;
import core.ServiceStarter;
import core.Startup;

import dk.lantevik.highscore.HighscorePreferenceManager;
import dk.lantevik.resources.SettingsHolder;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

public class InternalBillingResponseHandlingService extends Service
{
    @Override
    public IBinder onBind(Intent intent)
    {
        return null;
    }

    private BillingService billingHelper;

    @Override
    public void onCreate()
    {
        super.onCreate();

        // handleIntent reads SettingsHolder preferences and BillingUtils items, so this setup runs
        // here before any start command is handled.
        SettingsHolder.init(getApplicationContext());
        HighscorePreferenceManager.init(getApplicationContext());
        ResourceLoader.load();
        Startup.run();

        if (!BuildFlags.skip_service_start)
        {
            ServiceStarter.start(getApplicationContext());
        }
    }

    @Override
    public void onStart(Intent intent, int startId)
    {
        // Both start callbacks share this lazy setup, so whichever the platform calls first
        // creates the helper.
        if (billingHelper == null)
        {
            billingHelper = new BillingService(this);
        }

        handleIntent(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        if (billingHelper == null)
        {
            billingHelper = new BillingService(this);
        }

        handleIntent(intent, startId);

        // A sticky restart can deliver a null intent; handleIntent then skips all routing and only
        // calls finish.
        return Service.START_STICKY;
    }

    private void handleIntent(Intent intent, int startId)
    {
        if (intent != null)
        {
            String action = intent.getAction();
            if ("dk.lantevik.snipergame.billing.CONFIRM_NOTIFICATION".equals(action))
            {
                String[] notifyIds = intent.getStringArrayExtra(
                        "notification_id");
                billingHelper.confirmNotifications(startId, notifyIds);
            }
            else if ("dk.lantevik.snipergame.billing.GET_PURCHASE_INFORMATION".equals(action))
            {
                String notifyId = intent.getStringExtra("notification_id");
                // The single notification id is wrapped in an array because requestPurchaseInfo
                // takes a list of ids.
                String[] notifyIds = {notifyId};
                billingHelper.requestPurchaseInfo(startId, notifyIds);
            }
            else if ("com.android.vending.billing.PURCHASE_STATE_CHANGED".equals(action))
            {
                String signedData = intent.getStringExtra("inapp_signed_data");
                String signature = intent.getStringExtra("inapp_signature");
                ArrayList<PurchaseInfo> purchases = PurchaseParser.parse(signedData, signature);

                // A null parse result skips the whole batch, so no notifications are confirmed for
                // it.
                if (purchases != null)
                {
                    ArrayList<String> notifyList = new ArrayList<String>();

                    for (PurchaseInfo purchase : purchases)
                    {
                        // Ids are gathered across the batch and confirmed together after every
                        // purchase has been applied.
                        if (purchase.notificationId != null)
                        {
                            notifyList.add(purchase.notificationId);
                        }

                        PurchaseState purchaseState = purchase.purchaseState;
                        String productId = purchase.productId;
                        String orderId = purchase.orderId;
                        long purchaseTime = purchase.purchaseTime;
                        String payload = purchase.developerPayload;

                        // Test products are keyed by their product id.
                        if ("android.test.purchased,android.test.canceled,android.test.refunded,android.test.item_unavailable"
                                .contains(productId))
                        {
                            payload = productId;
                        }

                        // Every key stored below is built from the payload, so an empty one is
                        // rejected before anything is written.
                        if (payload == null || payload.length() == 0)
                        {
                            throw new RuntimeException("null payload");
                        }

                        // add payload to "set of all payloads" collection if it isn't there.
                        if (!PurchaseSettingsDatabase.containsPayload("PREF_KEY_SET_OF_ALL_PAYLOADS", payload))
                        {
                            PurchaseSettingsDatabase.appendPayload("PREF_KEY_SET_OF_ALL_PAYLOADS", payload);
                        }

                        // The stored order date is the device's current date in medium format, not
                        // purchaseTime, and the same instant is recorded below in milliseconds.
                        Date curDate = new Date();
                        DateFormat curFormat = DateFormat.getDateInstance(DateFormat.MEDIUM );
                        String curFormatDate = curFormat.format(curDate);
                        PurchaseSettingsDatabase.setOrderProperty(payload, OrderProperty.OrderDate, curFormatDate);
                        long timeInMillis = curDate.getTime();

                        if (purchaseState == null)
                        {
                            throw new IllegalArgumentException("Null state, " + orderId);
                        }

                        // A payload seen for the first time has no stored state, so -1 maps to
                        // null through fromOrdinal and counts as not granted.
                        PurchaseState oldPurchaseState = PurchaseState.fromOrdinal(
                                SettingsHolder.getDefaultPrefs().getInt("PREF_KEY_PREFIX_STATE" + payload, -1));

                        // REFUNDED counts as granted, so a refund keeps the item: PURCHASED
                        // followed by REFUNDED triggers neither a grant nor a revoke.
                        boolean oldGranted = (oldPurchaseState == PurchaseState.PURCHASED || oldPurchaseState ==
                                PurchaseState.REFUNDED);
                        boolean nowGranted = (purchaseState == PurchaseState.PURCHASED || purchaseState ==
                                PurchaseState.REFUNDED);

                        //===============================================================================
                        // This is the place where items are actually granted or revoked.
                        //===============================================================================
                        PurchaseItem purchaseItem = (PurchaseItem) BillingUtils.items.get(productId);

                        // Only transitions act: no state to PURCHASED grants, PURCHASED to
                        // CANCELED revokes, and a repeated PURCHASED does nothing, so redelivered
                        // notifications don't grant twice.
                        if (!oldGranted && nowGranted)
                        {
                            purchaseItem.grant();
                        }
                        else if (oldGranted && !nowGranted)
                        {
                            purchaseItem.revoke();
                        }

                        // The message is shown only when the state changed, so a replay of the
                        // same state stays silent.
                        if (oldPurchaseState != purchaseState)
                        {
                            String messageText;

                            switch (purchaseState)
                            {
                                case PURCHASED:
                                    messageText = "Successfully purchased " + purchaseItem.displayName;
                                    break;
                                case REFUNDED:
                                    messageText = "Refunded purchase of " + purchaseItem.displayName +
                                            " but kept diamonds";
                                    break;
                                case CANCELED:
                                    messageText = "Canceled purchase of " + purchaseItem.displayName;
                                    break;
                                default:
                                    messageText = null;
                            }

                            if (messageText != null)
                            {
                                BillingUtils.showMessage(this, messageText);
                            }
                        }

                        BillingUtils.recordPurchase(orderId, timeInMillis, productId, purchaseState.toString());
                        // Saving the new ordinal here makes it the old state for the next
                        // notification with this payload.
                        SettingsHolder.getDefaultPrefs().putInt("PREF_KEY_PREFIX_STATE" + payload,
                                purchaseState.ordinal());

                        // The history records every delivered state, repeats included; the order
                        // summary treats its last entry as the current state.
                        PurchaseSettingsDatabase.appendPayload("PREF_KEY_PREFIX_STATE_HISTORY" + payload,
                                "" + purchaseState.ordinal());
                        PurchaseSettingsDatabase.setOrderProperty(payload, OrderProperty.Item, productId);

                        if (orderId != null)
                        {
                            PurchaseSettingsDatabase.setOrderProperty(payload, OrderProperty.MarketOrderId, orderId);
                        }

                        if (Notifier.instance != null)
                        {
                            Notifier.instance.clear();
                        }
                    }

                    // Confirmation is sent only after the loop finishes, so if any purchase in the
                    // batch throws, none of the batch's notifications are confirmed.
                    if (!notifyList.isEmpty())
                    {
                        String[] notifyIds = notifyList.toArray(
                                new String[notifyList.size()]);
                        billingHelper.confirmNotifications(startId, notifyIds);
                    }
                }
            }
            else if ("com.android.vending.billing.RESPONSE_CODE".equals(action))
            {
                // Missing extras default to request id -1 and RESULT_ERROR, and fromOrdinal also
                // maps out-of-range codes to RESULT_ERROR.
                long requestId = intent.getLongExtra("request_id", -1);
                int responseCodeIndex = intent.getIntExtra("response_code",
                        ResponseCode.RESULT_ERROR.ordinal());
                ResponseCode responseCode = ResponseCode.fromOrdinal(responseCodeIndex);
                BillingService.onResponseCode(requestId, responseCode);
            }
        }

        // Also reached for null intents and unknown actions, so every start id is handed back to
        // the helper.
        billingHelper.finish(startId);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Clearing the field makes a later start create a fresh helper.
        billingHelper.shutdown();
        billingHelper = null;
    }
}
