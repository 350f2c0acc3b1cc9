// Stand-in for Google Play Games services (not served here): invitations.
package com.google.android.gms.games.multiplayer;

import android.content.Intent;
import com.google.android.gms.common.api.GoogleApiClient;

public interface Invitations {
    Intent getInvitationInboxIntent(GoogleApiClient apiClient);
    void registerInvitationListener(GoogleApiClient apiClient, OnInvitationReceivedListener listener);
}
