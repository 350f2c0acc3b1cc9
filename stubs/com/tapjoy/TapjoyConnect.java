// Stand-in for the Tapjoy SDK (not served here): the points balance is held in memory; no offer
// wall exists, so nothing earns points and the balance stays where it is.
package com.tapjoy;

import android.content.Context;

public final class TapjoyConnect {
    private static TapjoyConnect instance;
    private int points;
    private TapjoyConnect() { }

    public static synchronized void requestTapjoyConnect(Context context, String appId, String secretKey) {
        if (instance == null) { instance = new TapjoyConnect(); }
    }

    public static synchronized TapjoyConnect getTapjoyConnectInstance() { return instance; }

    /** Nothing earns points here, so the notifier is never called. */
    public void setEarnedPointsNotifier(TapjoyEarnedPointsNotifier notifier) { }
    public void showOffers() { }
    public void getTapPoints(TapjoyNotifier notifier) { notifier.getUpdatePoints("points", points); }
    public void appPause() { }
    public void appResume() { }
}
