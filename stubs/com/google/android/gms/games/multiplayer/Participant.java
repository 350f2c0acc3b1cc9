// Stand-in for Google Play Games services (not served here): a player in a room.
package com.google.android.gms.games.multiplayer;

public interface Participant {
    int STATUS_INVITED = 1;
    int STATUS_JOINED = 2;
    String getParticipantId();
    int getStatus();
    String getDisplayName();
}
