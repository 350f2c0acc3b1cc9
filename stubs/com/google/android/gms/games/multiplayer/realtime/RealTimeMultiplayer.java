// Stand-in for Google Play Games services (not served here): real-time rooms and messages.
package com.google.android.gms.games.multiplayer.realtime;

import android.content.Intent;
import com.google.android.gms.common.api.GoogleApiClient;

public interface RealTimeMultiplayer {
    int REAL_TIME_MESSAGE_FAILED = -1;
    /**
     * Declares only some of the library's methods; sendUnreliableMessageToOthers, for example, is
     * absent.
     */
    void create(GoogleApiClient apiClient, RoomConfig config);
    void join(GoogleApiClient apiClient, RoomConfig config);
    void leave(GoogleApiClient apiClient, RoomUpdateListener listener, String roomId);
    Intent getWaitingRoomIntent(GoogleApiClient apiClient, Room room, int minParticipantsToStart);
    Intent getSelectOpponentsIntent(GoogleApiClient apiClient, int minPlayers, int maxPlayers);

    int sendReliableMessage(GoogleApiClient apiClient, ReliableMessageSentCallback callback, byte[] messageData,
            String roomId, String recipientParticipantId);

    int sendUnreliableMessage(GoogleApiClient apiClient, byte[] messageData, String roomId,
            String recipientParticipantId);

    interface ReliableMessageSentCallback {
        void onRealTimeMessageSent(int statusCode, int tokenId, String recipientParticipantId);
    }
}
