// Stand-in for Google Play Games services (not served here): a real-time room.
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;
import com.google.android.gms.games.multiplayer.Participant;
import java.util.ArrayList;

public interface Room {
    String getRoomId();
    long getCreationTimestamp();
    ArrayList<Participant> getParticipants();
    String getParticipantId(String playerId);
    Bundle getAutoMatchCriteria();
}
