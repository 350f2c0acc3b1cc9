// Stand-in for Google Play Games services (not served here): one local player is signed in, and
// every call completes at once with what the program sent. Achievements, best scores, rooms,
// messages, requests and saved games are held in memory and handed back: a submitted score is in
// the leaderboard screen's intent, a committed snapshot opens again, a sent request is delivered to
// the other players, whose request inbox lists it until they accept it. A client signed in under
// another account name is another player: auto-matching puts players in one room, an invited
// player gets the invitation, and once every seat is taken the room connects; a message goes to
// its recipient's listener. Room callbacks and messages arrive on the main thread, as the service
// delivers them. The API fields are not final, so tests can put fakes in them.
package com.google.android.gms.games;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Invitations;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMultiplayer;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.google.android.gms.games.request.GameRequest;
import com.google.android.gms.games.request.GameRequestBuffer;
import com.google.android.gms.games.request.OnRequestReceivedListener;
import com.google.android.gms.games.request.Requests;
import com.google.android.gms.games.request.Requests.LoadRequestsResult;
import com.google.android.gms.games.request.Requests.UpdateRequestsResult;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.SnapshotMetadataChange;
import com.google.android.gms.games.snapshot.Snapshots;
import com.google.android.gms.games.snapshot.Snapshots.CommitSnapshotResult;
import com.google.android.gms.games.snapshot.Snapshots.OpenSnapshotResult;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public final class Games {
    public static final String EXTRA_PLAYER_IDS = "players";
    private static final LocalGames LOCAL = new LocalGames();
    public static Api<GamesOptions> API = new Api<>("Games.API");
    public static Achievements Achievements = LOCAL;
    public static Leaderboards Leaderboards = LOCAL;
    public static Players Players = LOCAL;
    public static RealTimeMultiplayer RealTimeMultiplayer = LOCAL;
    public static Invitations Invitations = LOCAL;
    public static Requests Requests = LOCAL;
    public static Snapshots Snapshots = LOCAL;
    private Games() { }
    /**
     * Succeeds at once and changes no state here, so every client stays signed in, whereas the
     * Play Games service signs the player out before its result arrives.
     */
    public static PendingResult<Status> signOut(GoogleApiClient apiClient) { return new Done<>(ok()); }

    public static final class GamesOptions {
        private GamesOptions() { }
    }

    private static Status ok() { return new Status(GamesStatusCodes.STATUS_OK); }

    private static Intent intent(String action) {
        return new Intent("com.google.android.gms.games." + action);
    }

    /** A call that has already completed. Callbacks run at once, on the caller's thread. */
    private static final class Done<R extends Result> extends PendingResult<R> {
        private final R result;
        private volatile boolean canceled;
        Done(R result) { this.result = result; }
        @Override public R await() { return result; }
        @Override public R await(long time, TimeUnit unit) { return result; }

        /**
         * The callback runs synchronously on the caller's thread, before setResultCallback
         * returns; Play services' PendingResult delivers its result through a handler after the
         * call.
         */
        @Override public void setResultCallback(ResultCallback<? super R> callback) {
            if (!canceled) { callback.onResult(result); }
        }

        @Override public void cancel() { canceled = true; }
    }

    /**
     * These are fixed values. Every client without an account name is this same player, with id
     * "local_player" and name "Player", while the service gives the signed-in account's own player
     * id and name.
     */
    private static final String LOCAL_PLAYER_ID = "local_player";
    private static final Player LOCAL_PLAYER = () -> "Player";

    private static String playerId(GoogleApiClient client) {
        return client.getAccountName() == null ? LOCAL_PLAYER_ID : client.getAccountName();
    }

    private static Player player(GoogleApiClient client) {
        String account = client.getAccountName();
        return account == null ? LOCAL_PLAYER : () -> account;
    }

    private static void onMainThread(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }

    private static final class LocalParticipant implements Participant {
        final String playerId;
        private final String displayName;
        volatile int status;

        LocalParticipant(String playerId, String displayName, int status) {
            this.playerId = playerId;
            this.displayName = displayName;
            this.status = status;
        }

        @Override public String getParticipantId() { return "p_" + playerId; }
        @Override public int getStatus() { return status; }
        @Override public String getDisplayName() { return displayName; }
    }

    private static final class LocalRoom implements Room {
        final String roomId;
        final Bundle autoMatchCriteria;
        private final long creationTimestamp = System.currentTimeMillis();
        private final List<Participant> participants = new java.util.concurrent.CopyOnWriteArrayList<>();
        /** The joined participants' room configs (their listeners), by participant id. */
        final Map<String, RoomConfig> joined = new ConcurrentHashMap<>();
        volatile boolean connected;
        volatile Participant inviter;

        LocalRoom(String roomId, Bundle autoMatchCriteria) {
            this.roomId = roomId;
            this.autoMatchCriteria = autoMatchCriteria;
        }

        LocalParticipant participant(String playerId, String displayName) {
            for (Participant p : participants) {
                if (((LocalParticipant) p).playerId.equals(playerId)) { return (LocalParticipant) p; }
            }
            LocalParticipant p = new LocalParticipant(playerId, displayName, Participant.STATUS_INVITED);
            participants.add(p);
            return p;
        }

        void join(GoogleApiClient client, RoomConfig config) {
            LocalParticipant p = participant(playerId(client), player(client).getDisplayName());
            p.status = Participant.STATUS_JOINED;
            joined.put(p.getParticipantId(), config);
        }

        /** Auto-match seats: the creator's criteria ask for this many players besides the creator. */
        private int seats(String key) { return autoMatchCriteria == null ? 0 : autoMatchCriteria.getInt(key); }

        boolean hasOpenSeat() {
            return autoMatchCriteria != null && !connected && joined.size() < 1 + seats(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS);
        }

        /** Once no invitee is still to answer and the auto-match seats are taken, every member is told the room is connected. */
        void connectIfFull() {
            for (Participant p : participants) {
                if (p.getStatus() != Participant.STATUS_JOINED) { return; }
            }
            if (connected || joined.size() < 2 || joined.size() < 1 + seats(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS)) { return; }
            connected = true;
            joined.forEach((id, config) -> onMainThread(() -> {
                List<String> peers = new ArrayList<>(joined.keySet());
                peers.remove(id);
                if (config.getRoomStatusUpdateListener() != null) { config.getRoomStatusUpdateListener().onConnectedToRoom(this); }
                config.getRoomUpdateListener().onRoomConnected(GamesStatusCodes.STATUS_OK, this);
                if (config.getRoomStatusUpdateListener() != null) { config.getRoomStatusUpdateListener().onPeersConnected(this, peers); }
            }));
        }

        @Override public String getRoomId() { return roomId; }
        @Override public long getCreationTimestamp() { return creationTimestamp; }
        @Override public ArrayList<Participant> getParticipants() { return new ArrayList<>(participants); }

        @Override public String getParticipantId(String playerId) {
            for (Participant p : participants) {
                if (((LocalParticipant) p).playerId.equals(playerId)) { return p.getParticipantId(); }
            }
            return null;
        }

        @Override public Bundle getAutoMatchCriteria() { return autoMatchCriteria; }
    }

    /** An invitation to a room, under the room's id. */
    private static final class LocalInvitation implements Invitation {
        private final String invitationId;
        private final Participant inviter;

        LocalInvitation(String invitationId, Participant inviter) {
            this.invitationId = invitationId;
            this.inviter = inviter;
        }

        @Override public String getInvitationId() { return invitationId; }
        @Override public Participant getInviter() { return inviter; }
        @Override public int describeContents() { return 0; }
        @Override public void writeToParcel(android.os.Parcel dest, int flags) { dest.writeString(invitationId); }
    }

    private static final class LocalRequest implements GameRequest {
        private final String requestId;
        private final int type;
        private final byte[] data;
        private final Player sender;
        final String senderId;

        LocalRequest(String requestId, int type, byte[] data, GoogleApiClient sender) {
            this.requestId = requestId;
            this.type = type;
            this.data = data;
            this.sender = player(sender);
            this.senderId = playerId(sender);
        }

        @Override public byte[] getData() { return data.clone(); }
        @Override public int getType() { return type; }
        @Override public Player getSender() { return sender; }
        @Override public String getRequestId() { return requestId; }
    }

    /** A saved game: its contents and metadata are the snapshot itself. */
    private static final class LocalSnapshot implements Snapshot, SnapshotContents, SnapshotMetadata {
        final String name;
        final long lastModified;
        volatile byte[] bytes;

        LocalSnapshot(String name, byte[] bytes, long lastModified) {
            this.name = name;
            this.bytes = bytes;
            this.lastModified = lastModified;
        }

        @Override public SnapshotContents getSnapshotContents() { return this; }
        @Override public SnapshotMetadata getMetadata() { return this; }

        @Override public boolean writeBytes(byte[] content) {
            bytes = content.clone();
            return true;
        }

        @Override public byte[] readFully() { return bytes.clone(); }
        @Override public long getLastModifiedTimestamp() { return lastModified; }
    }

    private static OpenSnapshotResult opened(int statusCode, Snapshot snapshot) {
        return new OpenSnapshotResult() {
            @Override public Status getStatus() { return new Status(statusCode); }
            @Override public Snapshot getSnapshot() { return snapshot; }
            @Override public String getConflictId() { return null; }
            @Override public Snapshot getConflictingSnapshot() { return null; }
        };
    }

    private static final class LocalGames implements Achievements, Leaderboards, Players, RealTimeMultiplayer,
            Invitations, Requests, Snapshots {
        private final AtomicInteger ids = new AtomicInteger();
        private final Set<String> unlocked = ConcurrentHashMap.newKeySet();
        private final Set<String> revealed = ConcurrentHashMap.newKeySet();
        private final Map<String, Integer> steps = new ConcurrentHashMap<>();
        private final Map<String, Long> bestScores = new ConcurrentHashMap<>();
        private final Map<String, LocalRoom> rooms = new ConcurrentHashMap<>();
        private final Map<String, OnInvitationReceivedListener> invitationListeners = new ConcurrentHashMap<>();
        private final Map<String, OnRequestReceivedListener> requestListeners = new ConcurrentHashMap<>();
        private final Map<String, GameRequest> requests = Collections.synchronizedMap(new LinkedHashMap<>());
        private final Map<String, LocalSnapshot> saved = new ConcurrentHashMap<>();

        // Achievements

        @Override public Intent getAchievementsIntent(GoogleApiClient apiClient) {
            Bundle stepCounts = new Bundle();
            steps.forEach(stepCounts::putInt);
            return intent("VIEW_ACHIEVEMENTS")
                    .putStringArrayListExtra("unlocked", new ArrayList<>(unlocked))
                    .putStringArrayListExtra("revealed", new ArrayList<>(revealed))
                    .putExtra("steps", stepCounts);
        }

        @Override public void unlock(GoogleApiClient apiClient, String id) { unlocked.add(id); }
        @Override public void reveal(GoogleApiClient apiClient, String id) { revealed.add(id); }

        /**
         * Steps only add up here, with no total and no unlock. The service caps steps at the
         * achievement's total and unlocks the achievement once that total is reached.
         */
        @Override public void increment(GoogleApiClient apiClient, String id, int numSteps) {
            steps.merge(id, numSteps, Integer::sum);
        }

        // Leaderboards: the local player's best (highest) score in each.

        @Override public Intent getLeaderboardIntent(GoogleApiClient apiClient, String leaderboardId) {
            Intent intent = intent("VIEW_LEADERBOARD_SCORES").putExtra("leaderboard_id", leaderboardId);
            Long best = bestScores.get(leaderboardId);
            return best == null ? intent : intent.putExtra("score", best.longValue());
        }

        /**
         * This always keeps the higher score, whereas a leaderboard on the service can be set so
         * that lower scores rank better.
         */
        @Override public void submitScore(GoogleApiClient apiClient, String leaderboardId, long score) {
            bestScores.merge(leaderboardId, score, Math::max);
        }

        // Players

        @Override public String getCurrentPlayerId(GoogleApiClient apiClient) { return playerId(apiClient); }
        @Override public Player getCurrentPlayer(GoogleApiClient apiClient) { return player(apiClient); }

        // Real-time rooms: an auto-matching player takes an open seat in another player's room;
        // invitees are invited by player id, and the invitation's id is the room's.

        @Override public void create(GoogleApiClient apiClient, RoomConfig config) {
            LocalRoom room = null;
            if (config.getAutoMatchCriteria() != null) {
                for (LocalRoom open : rooms.values()) {
                    if (open.hasOpenSeat() && open.getParticipantId(playerId(apiClient)) == null) { room = open; }
                }
            }
            if (room == null) {
                room = new LocalRoom("room_" + ids.incrementAndGet(), config.getAutoMatchCriteria());
                rooms.put(room.roomId, room);
            }
            room.join(apiClient, config);
            room.inviter = room.participant(playerId(apiClient), null);
            for (String invitee : config.getInvitedPlayerIds()) {
                room.participant(invitee, invitee);
                OnInvitationReceivedListener listener = invitationListeners.get(invitee);
                Invitation invitation = new LocalInvitation(room.roomId, room.inviter);
                if (listener != null) { onMainThread(() -> listener.onInvitationReceived(invitation)); }
            }
            // onRoomCreated runs synchronously on the calling thread here, as do onJoinedRoom and
            // onLeftRoom below, while only the connection, invitation and peer callbacks are
            // posted to the main thread; the service delivers all of them later.
            config.getRoomUpdateListener().onRoomCreated(GamesStatusCodes.STATUS_OK, room);
            room.connectIfFull();
        }

        @Override public void join(GoogleApiClient apiClient, RoomConfig config) {
            LocalRoom room = config.getInvitationId() == null ? null : rooms.get(config.getInvitationId());
            if (room == null || room.connected) {
                config.getRoomUpdateListener().onJoinedRoom(GamesStatusCodes.STATUS_INVALID_REAL_TIME_ROOM_ID, room);
                return;
            }
            room.join(apiClient, config);
            config.getRoomUpdateListener().onJoinedRoom(GamesStatusCodes.STATUS_OK, room);
            room.connectIfFull();
        }

        @Override public void leave(GoogleApiClient apiClient, RoomUpdateListener listener, String roomId) {
            LocalRoom room = roomId == null ? null : rooms.get(roomId);
            String id = room == null ? null : room.getParticipantId(playerId(apiClient));
            if (id == null || room.joined.remove(id) == null) {
                listener.onLeftRoom(GamesStatusCodes.STATUS_INVALID_REAL_TIME_ROOM_ID, roomId);
                return;
            }
            room.participants.removeIf(p -> p.getParticipantId().equals(id));
            if (room.joined.isEmpty()) { rooms.remove(roomId); }
            for (RoomConfig peer : room.joined.values()) {
                RoomStatusUpdateListener status = peer.getRoomStatusUpdateListener();
                if (status != null) { onMainThread(() -> status.onPeerLeft(room, Collections.singletonList(id))); }
            }
            listener.onLeftRoom(GamesStatusCodes.STATUS_OK, roomId);
        }

        /**
         * The minimum to start is ignored and the intent names only the room. The service's
         * waiting room uses that minimum to decide when the game may start.
         */
        @Override public Intent getWaitingRoomIntent(GoogleApiClient apiClient, Room room, int minParticipantsToStart) {
            return intent("SHOW_REAL_TIME_WAITING_ROOM").putExtra("room_id", room.getRoomId());
        }

        /**
         * Both player limits are ignored here, while the service's picker holds the player's
         * choice of opponents between them.
         */
        @Override public Intent getSelectOpponentsIntent(GoogleApiClient apiClient, int minPlayers, int maxPlayers) {
            return intent("SHOW_SELECT_OPPONENTS");
        }

        /** Returns false when the sender or the recipient is not in the room. */
        private boolean send(GoogleApiClient apiClient, byte[] messageData, String roomId, String recipientParticipantId,
                boolean reliable) {
            LocalRoom room = roomId == null ? null : rooms.get(roomId);
            String sender = room == null ? null : room.getParticipantId(playerId(apiClient));
            RoomConfig recipient = recipientParticipantId == null || sender == null ? null : room.joined.get(recipientParticipantId);
            if (recipient == null || !room.joined.containsKey(sender)) { return false; }
            RealTimeMessage message = new RealTimeMessage(sender, messageData.clone(), reliable);
            RealTimeMessageReceivedListener listener = recipient.getMessageReceivedListener();
            if (listener != null) { onMainThread(() -> listener.onRealTimeMessageReceived(message)); }
            return true;
        }

        @Override public int sendReliableMessage(GoogleApiClient apiClient, ReliableMessageSentCallback callback,
                byte[] messageData, String roomId, String recipientParticipantId) {
            if (!send(apiClient, messageData, roomId, recipientParticipantId, true)) { return REAL_TIME_MESSAGE_FAILED; }
            int tokenId = ids.incrementAndGet();
            // The sent callback fires synchronously, before the message is even posted to the
            // recipient; the service calls it only once delivery has succeeded or failed.
            if (callback != null) {
                callback.onRealTimeMessageSent(GamesStatusCodes.STATUS_OK, tokenId, recipientParticipantId);
            }
            return tokenId;
        }

        @Override public int sendUnreliableMessage(GoogleApiClient apiClient, byte[] messageData, String roomId,
                String recipientParticipantId) {
            return send(apiClient, messageData, roomId, recipientParticipantId, false)
                    ? GamesStatusCodes.STATUS_OK : GamesStatusCodes.STATUS_REAL_TIME_ROOM_NOT_JOINED;
        }

        // Invitations: held in the rooms they invite to; the inbox lists the player's open ones.

        @Override public Intent getInvitationInboxIntent(GoogleApiClient apiClient) {
            ArrayList<Invitation> open = new ArrayList<>();
            for (LocalRoom room : rooms.values()) {
                String id = room.getParticipantId(playerId(apiClient));
                if (id != null && !room.joined.containsKey(id) && !room.connected) {
                    open.add(new LocalInvitation(room.roomId, room.inviter));
                }
            }
            return intent("SHOW_INVITATIONS").putParcelableArrayListExtra("invitations", open);
        }

        @Override public void registerInvitationListener(GoogleApiClient apiClient, OnInvitationReceivedListener listener) {
            invitationListeners.put(playerId(apiClient), listener);
        }

        // Requests: a sent request is held for every other player until accepted; the inbox
        // lists them by id, and its result names the ids the player chose.

        @Override public Intent getSendIntent(GoogleApiClient apiClient, int type, byte[] data, int requestLifetimeDays,
                Bitmap icon, String description) {
            // This opens no screen. The request is stored at once and posted to every other
            // registered player, and the lifetime, icon and description are ignored; the service's
            // intent opens a screen where the player picks recipients, and nothing is sent until
            // they confirm.
            String requestId = "request_" + ids.incrementAndGet();
            LocalRequest request = new LocalRequest(requestId, type, data.clone(), apiClient);
            requests.put(requestId, request);
            requestListeners.forEach((playerId, listener) -> {
                if (!playerId.equals(playerId(apiClient))) { onMainThread(() -> listener.onRequestReceived(request)); }
            });
            return intent("SEND_REQUEST").putExtra("request_id", requestId);
        }

        private List<GameRequest> incoming(GoogleApiClient apiClient) {
            List<GameRequest> held = new ArrayList<>();
            synchronized (requests) {
                for (GameRequest request : requests.values()) {
                    if (!((LocalRequest) request).senderId.equals(playerId(apiClient))) { held.add(request); }
                }
            }
            return held;
        }

        @Override public void registerRequestListener(GoogleApiClient apiClient, OnRequestReceivedListener listener) {
            requestListeners.put(playerId(apiClient), listener);
        }

        @Override public Intent getInboxIntent(GoogleApiClient apiClient) {
            ArrayList<String> held = new ArrayList<>();
            for (GameRequest request : incoming(apiClient)) { held.add(request.getRequestId()); }
            return intent("SHOW_REQUEST_INBOX").putStringArrayListExtra(Requests.EXTRA_REQUESTS, held);
        }

        @Override public ArrayList<GameRequest> getGameRequestsFromInboxResponse(Intent response) {
            return getGameRequestsFromBundle(response.getExtras());
        }

        @Override public ArrayList<GameRequest> getGameRequestsFromBundle(Bundle extras) {
            ArrayList<GameRequest> chosen = new ArrayList<>();
            ArrayList<String> ids = extras.getStringArrayList(Requests.EXTRA_REQUESTS);
            for (String id : ids != null ? ids : new ArrayList<String>()) {
                GameRequest request = requests.get(id);
                if (request != null) { chosen.add(request); }
            }
            return chosen;
        }

        @Override public PendingResult<LoadRequestsResult> loadRequests(GoogleApiClient apiClient, int requestDirection,
                int types, int sortOrder) {
            // Direction and sort order are ignored here, so the result is always the incoming
            // requests in the order they were sent. The service can load outgoing requests too and
            // sorts them as asked.
            List<GameRequest> held = incoming(apiClient);
            return new Done<>(new LoadRequestsResult() {
                @Override public Status getStatus() { return ok(); }

                @Override public GameRequestBuffer getRequests(int type) {
                    if ((types & type) == 0) { return null; }
                    List<GameRequest> ofType = new ArrayList<>();
                    for (GameRequest request : held) {
                        if (request.getType() == type) { ofType.add(request); }
                    }
                    return new GameRequestBuffer(ofType);
                }
            });
        }

        @Override public PendingResult<UpdateRequestsResult> acceptRequests(GoogleApiClient apiClient, List<String> requestIds) {
            Map<String, Integer> outcomes = new LinkedHashMap<>();
            int failed = 0;
            for (String id : requestIds) {
                boolean accepted = requests.remove(id) != null;
                outcomes.put(id, accepted ? 0 : 1);
                failed += accepted ? 0 : 1;
            }
            int statusCode = failed == 0 ? GamesStatusCodes.STATUS_OK
                    : failed == outcomes.size() ? GamesStatusCodes.STATUS_REQUEST_UPDATE_TOTAL_FAILURE
                    : GamesStatusCodes.STATUS_REQUEST_UPDATE_PARTIAL_SUCCESS;
            return new Done<>(new UpdateRequestsResult() {
                @Override public Status getStatus() { return new Status(statusCode); }
                @Override public Set<String> getRequestIds() { return outcomes.keySet(); }
                @Override public int getRequestOutcome(String requestId) { return outcomes.getOrDefault(requestId, 1); }
            });
        }

        // Snapshots: a committed snapshot opens again with its bytes. Nothing else writes them, so
        // there are never conflicts.

        @Override public PendingResult<OpenSnapshotResult> open(GoogleApiClient apiClient, String fileName, boolean createIfNotFound) {
            LocalSnapshot stored = saved.get(fileName);
            if (stored != null) {
                return new Done<>(opened(GamesStatusCodes.STATUS_OK, new LocalSnapshot(fileName, stored.readFully(), stored.lastModified)));
            }
            if (createIfNotFound) {
                return new Done<>(opened(GamesStatusCodes.STATUS_OK, new LocalSnapshot(fileName, new byte[0], 0L)));
            }
            return new Done<>(opened(GamesStatusCodes.STATUS_SNAPSHOT_NOT_FOUND, null));
        }

        @Override public PendingResult<OpenSnapshotResult> resolveConflict(GoogleApiClient apiClient, String conflictId,
                Snapshot snapshot) {
            // This never resolves anything: it answers with no snapshot and a conflict-missing
            // status, since open reports no conflicts here. The service resolves the named
            // conflict with the given snapshot.
            return new Done<>(opened(GamesStatusCodes.STATUS_SNAPSHOT_CONFLICT_MISSING, null));
        }

        @Override public PendingResult<CommitSnapshotResult> commitAndClose(GoogleApiClient apiClient, Snapshot snapshot,
                SnapshotMetadataChange metadataChange) {
            LocalSnapshot open = (LocalSnapshot) snapshot;
            // The metadata change, such as description, played time or cover image, is dropped:
            // only the bytes are kept, with the commit time as last modified. The service applies
            // the change to the saved game.
            LocalSnapshot committed = new LocalSnapshot(open.name, open.readFully(), System.currentTimeMillis());
            saved.put(open.name, committed);
            return new Done<>(new CommitSnapshotResult() {
                @Override public Status getStatus() { return ok(); }
                @Override public SnapshotMetadata getSnapshotMetadata() { return committed; }
            });
        }
    }
}
