// Stand-in for Google Play Games services (not served here): a gift or wish request.
package com.google.android.gms.games.request;

import com.google.android.gms.games.Player;

public interface GameRequest {
    int TYPE_GIFT = 1;
    int TYPE_WISH = 2;
    byte[] getData();
    int getType();
    Player getSender();
    String getRequestId();
}
