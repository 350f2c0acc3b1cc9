// Stand-in for Google Play Games services (not served here): request events.
package com.google.android.gms.games.request;

public interface OnRequestReceivedListener {
    void onRequestReceived(GameRequest request);
    void onRequestRemoved(String requestId);
}
