// Stand-in for Google Play services (not served here): the outcome of a failed connection. The local
// sign-in never fails, so nothing here produces one.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public final class ConnectionResult {
    private final int errorCode;
    public ConnectionResult(int errorCode) { this.errorCode = errorCode; }
    public int getErrorCode() { return errorCode; }
    public boolean hasResolution() { return false; }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        throw new IntentSender.SendIntentException("no resolution for error " + errorCode);
    }

    @Override public String toString() {
        return "ConnectionResult{errorCode=" + errorCode + "}";
    }
}
