/*
 * Stores per-order purchase records in the default preferences, under keys built from a prefix
 * plus the developer payload, and renders them as a text summary. The billing service writes
 * through setOrderProperty and appendPayload and checks containsPayload first, so the set of all
 * payloads holds each payload once. getOrderSummary reads that comma-separated set back and, for
 * each payload, joins its stored properties, current state and state history.
 */
package com.valdatro.slideandflyfull.billing;

import com.valdatro.slideandflyfull.billing.Consts.PurchaseState;

import core.BillingUtils;

import dk.lantevik.resources.SettingsHolder;

public final class PurchaseSettingsDatabase
{
    static void setOrderProperty(String orderId, OrderProperty property, String value)
    {
        // The key joins the prefix, the property's string form and the payload that callers pass
        // as orderId, so each property of each payload has its own preference entry.
        SettingsHolder.getDefaultPrefs().putString("PREF_KEY_PROP" + property + orderId, value);
    }

    private static String getOrderProperty(String orderId, OrderProperty property)
    {
        return SettingsHolder.getDefaultPrefs().getString("PREF_KEY_PROP" + property + orderId);
    }

    private static PurchaseState[] getOrderStates(String orderId)
    {
        String statesString = SettingsHolder.getDefaultPrefs().getString("PREF_KEY_PREFIX_STATE_HISTORY" + orderId);
        // An empty history yields no states; entries that aren't numbers become null, and
        // fromOrdinal also yields null for out-of-range ordinals.
        String[] stateStrings = ("".equals(statesString)) ? new String[]{} : statesString.split(",");

        PurchaseState[] states = new PurchaseState[stateStrings.length];

        for (int i = 0; i < states.length; i++)
        {
            try
            {
                states[i] = PurchaseState.fromOrdinal(Integer.parseInt(stateStrings[i]));
            }
            catch (NumberFormatException e)
            {
                states[i] = null;
            }
        }

        return states;
    }

    public static String getAllPayloads()
    {
        return SettingsHolder.getDefaultPrefs().getString("PREF_KEY_SET_OF_ALL_PAYLOADS", null);
    }

    /**
     * Builds a comma-separated list without checking for duplicates: appending x to "" gives "x",
     * and then appending y gives "x,y".
     */
    static void appendPayload(String key, String payload)
    {
        String vendorKeys = SettingsHolder.getDefaultPrefs().getString(key, "");
        String newVendorKeys = "";

        if (!vendorKeys.equals(""))
        {
            newVendorKeys += vendorKeys + ",";
        }

        newVendorKeys += payload;
        SettingsHolder.getDefaultPrefs().putString(key, newVendorKeys);
    }

    static boolean containsPayload(String key, String payload)
    {
        String vendorKeys = SettingsHolder.getDefaultPrefs().getString(key, "");
        // Matching compares whole elements, not substrings: "ab,cd" contains "cd" but not "c".
        String[] splitKeys = vendorKeys.split(",");
        boolean found = false;

        for (String splitKey : splitKeys)
        {
            if (splitKey.equals(payload))
            {
                found = true;
                break;
            }
        }

        return found;
    }

    public static String getOrderSummary()
    {
        String p = getAllPayloads();

        if (p == null)
        {
            return "No orders yet.\n";
        }

        String details = "";
        boolean first = true;

        for (String payload : p.split(","))
        {
            String itemString = getOrderProperty(payload, OrderProperty.Item);

            itemString = BillingUtils.itemName(itemString);

            String marketOrderId = getOrderProperty(payload, OrderProperty.MarketOrderId);
            String orderDate = getOrderProperty(payload, OrderProperty.OrderDate);
            PurchaseState status = PurchaseState.fromOrdinal(
                    SettingsHolder.getDefaultPrefs().getInt("PREF_KEY_PREFIX_STATE" + payload, -1));

            PurchaseState[] oldStates = getOrderStates(payload);

            if (!first)
            {
                details += "---------------------\n";
            }

            // The id line appears only when an id was stored, because the service writes
            // MarketOrderId only for non-null order ids.
            if (marketOrderId != null && !"".equals(marketOrderId))
            {
                details += "Id:      " + marketOrderId + "\n";
            }

            details += "Item:     " + itemString + "\n";
            details += "Date:     " + orderDate + "\n";

            // The service appends each new state to the history as it stores the current one, so
            // the last entry is left out here; for example, history "0,2" prints
            // OldStates:PURCHASED and the Status line shows CANCELED.
            if (oldStates.length > 1)
            {
                details += "OldStates:";

                for (int i = 0; i < oldStates.length - 1; i++)
                {
                    PurchaseState oldState = oldStates[i];
                    // Null entries, from non-numeric or unknown ordinals, print as PROCESSING, as
                    // a missing current status does below.
                    details += (i > 0 ? "," : "") + ((oldState == null) ? "PROCESSING" : oldState.toString());
                }

                details += "\n";
            }

            details += "Status:   " + ((status == null) ? "PROCESSING" : status.toString()) + "\n";

            first = false;
        }

        return details;
    }
}
