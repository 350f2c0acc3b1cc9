// Stand-in for Google Play Games services (not served here): an invitation to a room.
package com.google.android.gms.games.multiplayer;

import android.os.Parcelable;

public interface Invitation extends Parcelable {
    String getInvitationId();
    Participant getInviter();
}
