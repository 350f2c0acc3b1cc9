// Stand-in for Google Play Games services (not served here): what a room is created or joined with.
package com.google.android.gms.games.multiplayer.realtime;

import android.os.Bundle;
import com.google.android.gms.games.multiplayer.Multiplayer;
import java.util.ArrayList;

public final class RoomConfig {
    private final Builder builder;
    private RoomConfig(Builder builder) { this.builder = builder; }
    public static Builder builder(RoomUpdateListener listener) { return new Builder(listener); }

    public static Bundle createAutoMatchCriteria(int minAutoMatchPlayers, int maxAutoMatchPlayers, long exclusiveBitMask) {
        Bundle criteria = new Bundle();
        criteria.putInt(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, minAutoMatchPlayers);
        criteria.putInt(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, maxAutoMatchPlayers);
        criteria.putLong(Multiplayer.EXTRA_EXCLUSIVE_BIT_MASK, exclusiveBitMask);
        return criteria;
    }

    public RoomUpdateListener getRoomUpdateListener() { return builder.roomUpdateListener; }

    public RealTimeMessageReceivedListener getMessageReceivedListener() {
        return builder.messageReceivedListener;
    }

    public RoomStatusUpdateListener getRoomStatusUpdateListener() { return builder.roomStatusUpdateListener; }
    public String getInvitationId() { return builder.invitationId; }
    public String[] getInvitedPlayerIds() { return builder.invitedPlayerIds.toArray(new String[0]); }
    public Bundle getAutoMatchCriteria() { return builder.autoMatchCriteria; }

    public static final class Builder {
        final RoomUpdateListener roomUpdateListener;
        RealTimeMessageReceivedListener messageReceivedListener;
        RoomStatusUpdateListener roomStatusUpdateListener;
        String invitationId;
        Bundle autoMatchCriteria;
        final ArrayList<String> invitedPlayerIds = new ArrayList<>();
        /**
         * This stub accepts a null listener; the library's builder rejects a null
         * RoomUpdateListener.
         */
        private Builder(RoomUpdateListener listener) { this.roomUpdateListener = listener; }

        public Builder setMessageReceivedListener(RealTimeMessageReceivedListener listener) {
            this.messageReceivedListener = listener;
            return this;
        }

        public Builder setRoomStatusUpdateListener(RoomStatusUpdateListener listener) {
            this.roomStatusUpdateListener = listener;
            return this;
        }

        public Builder setAutoMatchCriteria(Bundle autoMatchCriteria) {
            this.autoMatchCriteria = autoMatchCriteria;
            return this;
        }

        /**
         * The variant is discarded: it is not stored, not range-checked and cannot be read back,
         * unlike the library, which keeps it.
         */
        public Builder setVariant(int variant) { return this; }

        public Builder addPlayersToInvite(ArrayList<String> playerIds) {
            invitedPlayerIds.addAll(playerIds);
            return this;
        }

        public Builder setInvitationIdToAccept(String invitationId) {
            this.invitationId = invitationId;
            return this;
        }
        public RoomConfig build() { return new RoomConfig(this); }
    }
}
