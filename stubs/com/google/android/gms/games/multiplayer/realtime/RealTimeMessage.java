// Stand-in for Google Play Games services (not served here): a message received in a room.
package com.google.android.gms.games.multiplayer.realtime;

public final class RealTimeMessage {
    private final String senderParticipantId;
    private final byte[] messageData;
    private final boolean reliable;

    public RealTimeMessage(String senderParticipantId, byte[] messageData, boolean reliable) {
        this.senderParticipantId = senderParticipantId;
        this.messageData = messageData;
        this.reliable = reliable;
    }

    public byte[] getMessageData() { return messageData; }
    public String getSenderParticipantId() { return senderParticipantId; }
    public boolean isReliable() { return reliable; }
}
