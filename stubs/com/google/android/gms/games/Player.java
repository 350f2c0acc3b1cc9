// Stand-in for Google Play Games services (not served here): a player.
package com.google.android.gms.games;

public interface Player {
    String getDisplayName();
}
