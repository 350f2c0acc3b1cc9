// Stand-in for Google Play Games services (not served here): result codes of the games screens.
package com.google.android.gms.games;

public final class GamesActivityResultCodes {
    public static final int RESULT_LEFT_ROOM = 10005;
    private GamesActivityResultCodes() { }
}
