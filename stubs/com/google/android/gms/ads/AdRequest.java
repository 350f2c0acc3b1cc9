// Stand-in for Google Mobile Ads (not served here). Only static int fields may be declared here:
// the game reads every declared int field reflectively to name error codes.
package com.google.android.gms.ads;

import android.location.Location;

public final class AdRequest {
    public static final int ERROR_CODE_INTERNAL_ERROR = 0;
    public static final int ERROR_CODE_INVALID_REQUEST = 1;
    public static final int ERROR_CODE_NETWORK_ERROR = 2;
    public static final int ERROR_CODE_NO_FILL = 3;
    private AdRequest() { }

    /** Targeting is ignored: the stand-in ads are empty. */
    public static final class Builder {
        public Builder addKeyword(String keyword) { return this; }
        public Builder addTestDevice(String deviceId) { return this; }
        public Builder setLocation(Location location) { return this; }
        public AdRequest build() { return new AdRequest(); }
    }
}
