/*
 * Drives a Google Play Games real-time multiplayer session: it creates, joins or accepts rooms,
 * relays room and peer callbacks, and encodes and decodes game messages. Setup starts from
 * startAutoMatch, acceptInvitation or activity results routed through handleActivityResult, and
 * each path calls resetState before creating or joining. Callbacks keep roomId, participants and
 * myParticipantId current, and onRoomConnected builds a MultiplayerPeer per participant. Incoming
 * messages update those peers and queue pooled states for the GL thread; sends go only to joined
 * peers of the current room. Errors leave the room, show a dialog and return to the menu.
 */
package game;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesActivityResultCodes;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig.Builder;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.google.common.base.Optional;

import dk.lantevik.gameservices.basegameutils.BaseGameActivity;
import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.slideandfly.SlideAndFlyActivity;
import dk.lantevik.slideandfly.ressources.ScaledBitmapDef;
import dk.lantevik.slideandfly.multiplayer.MultiplayerGameMessage;
import dk.lantevik.slideandfly.multiplayer.MultiplayerGameMessage.MESSAGE_CLASS;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Handles real-time multiplayer rooms, invitations and the messages exchanged with the other participants.
 */
public class MultiplayerController implements OnInvitationReceivedListener, RealTimeMessageReceivedListener,
        RoomStatusUpdateListener, RoomUpdateListener {

    /**
     * Creation time of the room, copied in onConnectedToRoom.
     */
    public long creationTimestamp;

    /**
     * Id of the room LeaveRoomTask last left; onRoomConnected leaves again if that room connects
     * afterwards.
     */
    String leavingRoomId;

    /**
     * Set in onRoomCreated and onJoinedRoom; logRoomLatency measures from here. Before either has
     * run it is 0, so latency lands in the crazyHighTime_ bucket.
     */
    private long joinStartTime;

    /**
     * Created on the constructing thread, so an OpponentErrorTask posted from sendMessage runs on
     * that thread's looper.
     */
    private final Handler handler = new Handler();

    /**
     * Supplies the copies queued per peer in handlePointInTimeMessage; an entry evicted at the
     * queue cap is recycled back here.
     */
    private final SynchronizedPool<PointInTimeMessage> messagePool = new SynchronizedPool<>(PointInTimeMessage.class, 1000);

    PointInTimeMessage outgoingState = new PointInTimeMessage(); // output

    /**
     * Scratch decode target reused for every incoming point-in-time message; queued states are
     * pooled copies of it.
     */
    PointInTimeMessage incomingState = new PointInTimeMessage(); // input

    StartInfoMessage sharedCodec = new StartInfoMessage();

    /**
     * Used both to decode incoming start info and to encode our own, so it is accessed under the
     * controller lock.
     */
    StartInfoMessage messageCodec = new StartInfoMessage();

    /**
     * Encodes the head-start message sent by sendPositionUpdate.
     */
    HeadStartPotionMessage positionEncoder = new HeadStartPotionMessage();

    /**
     * Set on room creation or connection and cleared on leave or disconnect; isInRoom compares
     * against it, and no states are queued while it is null.
     */
    String roomId = null;

    /**
     * Replaced whole by each room update rather than edited; the send loop and the rank and hash
     * helpers read the latest list.
     */
    public ArrayList<Participant> participants = new ArrayList<>();

    // my participant ID in the currently active game
    public volatile String myParticipantId = null;

    // if non-null, we've received an invitation but not accepted it yet.
    String pendingInvitationId = null;

    /**
     * Reused output buffer for point-in-time messages.
     */
    byte[] stateBuffer = new byte[23];

    /**
     * Output buffer shared by start info and head-start messages.
     */
    byte[] messageBuffer = new byte[35];

    EmptyPlaceholder sessionState = new EmptyPlaceholder();

    /**
     * Present only while the dialog shown by onInvitationReceived is open.
     */
    private Optional<Dialog> invitationDialog = Optional.absent();

    /**
     * One peer per room participant, including ourselves. It is filled in createParticipantData
     * and cleared by resetState; messages from senders not in it are ignored.
     */
    final Map<String, MultiplayerPeer> participantData = new HashMap<>();

    /**
     * Sender's reported level from start info, written together with participantNames under the
     * participantNames lock.
     */
    final Map<String, Integer> participantScores = new HashMap<>();

    final Map<String, String> participantNames = new HashMap<>();

    /**
     * Set when any peer sends a head-start message.
     */
    boolean headStartUsed = false;

    private final GameHost host;

    private final GameOwner taskRunner;

    public MultiplayerController(GameHost game2, GameOwner taskExec) {
        this.host = game2;
        this.taskRunner = taskExec;
    }

    /**
     * Reaches the API client through the globally registered activity, which must be a
     * BaseGameActivity.
     */
    final GoogleApiClient getGoogleApiClient() {
        return ((BaseGameActivity) GLRegistry.activity).getApiClient();
    }

    public void startAutoMatch(int minOpponents) {
        CrashReporter.logMessage("Mp.cQg");

        if (DeviceInfo.getInstance().isTestDevice()) {
            Logger.warn("FourPixels",
                    "Min Opponents: " + minOpponents + ", maxOpponents: 6");
        }
        // Auto-match between minOpponents and 6 opponents, with no exclusive role mask.
        Bundle bundle = RoomConfig.createAutoMatchCriteria(minOpponents, 6, 0);

        Builder builder = RoomConfig.builder(this);
        builder.setMessageReceivedListener(this);
        builder.setRoomStatusUpdateListener(this);
        builder.setAutoMatchCriteria(bundle);
        builder.setVariant(2);

        // The screen stays on from here until LeaveRoomTask clears the flag; resetState drops
        // peers of any earlier room before the new one reports back.
        keepScreenOn();
        resetState();
        // Asynchronous; the result arrives in onRoomCreated.
        Games.RealTimeMultiplayer.create(getGoogleApiClient(), builder.build());
    }

    /**
     * Routes results of activities started with request codes 10000 (select opponents), 10001
     * (invitation inbox) and 10002/10003 (waiting room, see showWaitingRoom). Returns false only
     * when the waiting room was left or cancelled; any other code or result counts as consumed.
     */
    public boolean handleActivityResult(int code, int result, Intent data) {
        boolean consumed = true;

        if (Logger.verboseEnabled)
            Logger.verbose("FourPixels", "MultiplayerController.onActivityResult: " + code + ", : " + result);
        CrashReporter.logMessage("Mp.oAR(" + code + "," + result + ")");

        switch (code) {
            case 10000:
                handleSelectPlayersResult(result, data);
                break;
            case 10001:
                handleInvitationInboxResult(result, data);
                break;
            case 10002:
            case 10003:
                if (result == Activity.RESULT_OK) {
                    logDebug("DragonFlyMultiplayer", "Starting game (waiting room returned OK).");
                    // Code 10003 marks an auto-matched room, so a waiting room opened after
                    // auto-matching starts a quick game.
                    startGame(code == 10003);
                } else if (result == GamesActivityResultCodes.RESULT_LEFT_ROOM) {
                    leaveRoom();
                    consumed = false;
                } else if (result == Activity.RESULT_CANCELED) {
                    leaveRoom();
                    consumed = false;
                }
                break;
        }

        return consumed;
    }

    /**
     * On success, builds a room that invites the chosen players and, if the UI asked for
     * auto-match slots, also auto-matches. On cancel, it tells the host instead.
     */
    private void handleSelectPlayersResult(int response, Intent intent) {
        if (response != Activity.RESULT_OK) {
            Logger.warn("DragonFlyMultiplayer", "*** select players UI cancelled, " + response);
            host.onMultiplayerCancelled();
            return;
        }

        logDebug("DragonFlyMultiplayer", "Select players UI succeeded.");

        // get the invitee list
        ArrayList<String> invitees = intent.getStringArrayListExtra(Games.EXTRA_PLAYER_IDS);
        logDebug("DragonFlyMultiplayer", "Invitee count: " + invitees.size());

        // get the automatch criteria
        Bundle autoMatchCriteria = null;
        int minAutoMatchPlayers = intent.getIntExtra(Multiplayer.EXTRA_MIN_AUTOMATCH_PLAYERS, 0);
        int maxAutoMatchPlayers = intent.getIntExtra(Multiplayer.EXTRA_MAX_AUTOMATCH_PLAYERS, 0);
        // Criteria are added only if at least one count is positive; with both 0, the room holds
        // just the invitees.
        if (minAutoMatchPlayers > 0 || maxAutoMatchPlayers > 0) {
            autoMatchCriteria = RoomConfig.createAutoMatchCriteria(
                    minAutoMatchPlayers, maxAutoMatchPlayers, 0);
            logDebug("DragonFlyMultiplayer", "Automatch criteria: " + autoMatchCriteria);
        }

        // create the room
        logDebug("DragonFlyMultiplayer", "Creating room...");
        Builder roomConfigBuilder = RoomConfig.builder(this);
        roomConfigBuilder.addPlayersToInvite(invitees);
        roomConfigBuilder.setMessageReceivedListener(this);
        roomConfigBuilder.setRoomStatusUpdateListener(this);
        if (autoMatchCriteria != null) {
            roomConfigBuilder.setAutoMatchCriteria(autoMatchCriteria);
        }

        keepScreenOn();
        resetState();
        // Asynchronous; onRoomCreated follows, then the waiting room.
        Games.RealTimeMultiplayer.create(getGoogleApiClient(), roomConfigBuilder.build());
        logDebug("DragonFlyMultiplayer", "Room created, waiting for it to be ready...");
    }

    /**
     * Accepts the invitation picked in the inbox; a non-OK result tells the host the flow was
     * cancelled.
     */
    private void handleInvitationInboxResult(int response, Intent intent) {
        if (response != Activity.RESULT_OK) {
            Logger.warn("DragonFlyMultiplayer", "*** invitation inbox UI cancelled, " + response);
            host.onMultiplayerCancelled();
            return;
        }

        logDebug("DragonFlyMultiplayer", "Invitation inbox UI succeeded.");
        Invitation inv = intent.getExtras().getParcelable(Multiplayer.EXTRA_INVITATION);

        acceptInvitation(inv.getInvitationId());
    }

    /**
     * Joins the room for an invitation after resetState clears peers of any earlier room; the
     * outcome arrives in onJoinedRoom.
     */
    public void acceptInvitation(String inviatiationId) {
        CrashReporter.logMessage("Mp.aItR");

        logDebug("DragonFlyMultiplayer", "Accepting invitation: " + inviatiationId);
        Builder builder = RoomConfig.builder(this);
        builder.setInvitationIdToAccept(inviatiationId).setMessageReceivedListener(this)
                .setRoomStatusUpdateListener(this);
        keepScreenOn();
        resetState();
        Games.RealTimeMultiplayer.join(getGoogleApiClient(), builder.build());
    }

    /**
     * Leaving touches the window flags and the room, so it is posted to the UI thread, and this
     * returns before the leave happens.
     */
    public void leaveRoom() {
        CrashReporter.logMessage("Mp.lR");

        getActivity().runOnUiThread(new LeaveRoomTask(this));
    }

    /**
     * Opens the platform waiting room. The request code records whether the room came from
     * invitations (10002) or auto-matching (10003), which handleActivityResult turns into the
     * quickGame flag.
     */
    void showWaitingRoom(Room room) {
        CrashReporter.logMessage("Mp.sWR");

        // Integer.MAX_VALUE makes the waiting room wait for every participant instead of starting
        // at a smaller count.
        final int MIN_PLAYERS = Integer.MAX_VALUE;
        Intent i = Games.RealTimeMultiplayer.getWaitingRoomIntent(getGoogleApiClient(), room, MIN_PLAYERS);
        getActivity().startActivityForResult(i, isInvitedRoom(room) ? 10002 : 10003);
    }

    /**
     * A room without auto-match criteria holds only invited players.
     */
    private boolean isInvitedRoom(Room room) {
        return room.getAutoMatchCriteria() == null;
    }

    private SlideAndFlyActivity getActivity() {
        return host.activity;
    }

    /**
     * The id is stored even when no dialog is shown, so onInvitationRemoved can still match it.
     * The dialog appears only outside a running game.
     */
    @Override
    public void onInvitationReceived(Invitation invitation) {
        CrashReporter.logMessage("Mp.oIRcv");

        if (Logger.verboseEnabled)
            Logger.verbose("FourPixels", "MultiplayerController.onInvitationReceived: " + invitation);
        pendingInvitationId = invitation.getInvitationId();

        if (!host.getCurrentGame().isGameInProgress()) {
            final SlideAndFlyDialogBuilder b = new SlideAndFlyDialogBuilder(getActivity(), false);
            b.setTitle("Invitation Received");
            b.setHelpBelow(invitation.getInviter().getDisplayName() + " is inviting you to a multiplayer game!");
            b.setPrimaryButton("Accept", new InvitationAcceptTask(this, invitation));
            b.setSecondaryButton("Close", new InvitationDismissTask(this));

            invitationDialog = Optional.of(b.getDialog());
            host.activity.showFullScreenAwareDialog(invitationDialog.get());
        }
    }

    @Override
    public void onInvitationRemoved(String invitiationId) {
        CrashReporter.logMessage("Mp.oIRm");

        if (Logger.verboseEnabled)
            Logger.verbose("FourPixels", "MultiplayerController.onInvitationRemoved: " + invitiationId);
        // Only removal of the pending invitation closes the dialog; other ids are ignored.
        if (pendingInvitationId != null && pendingInvitationId.equals(invitiationId)) {
            dismissInvitationDialog();
            pendingInvitationId = null;
        }
    }

    /**
     * Does nothing when no dialog is open; after dismissing, the Optional is reset, so a second
     * call has no effect.
     */
    final void dismissInvitationDialog() {
        if (invitationDialog.isPresent()) {
            invitationDialog.get().dismiss();
            invitationDialog = Optional.absent();
        }
    }

    /**
     * Records the room id, creation time, participant list and our own participant id.
     * myParticipantId must be set before createParticipantData runs, since that method compares
     * every id against it.
     */
    @Override
    public void onConnectedToRoom(Room room) {
        CrashReporter.logMessage("Mp.oCtR");

        if (Logger.verboseEnabled)
            Logger.verbose("FourPixels", "MultiplayerController.onConnectedToRoom: room: " + room.getRoomId());

        logDebug("DragonFlyMultiplayer", "onConnectedToRoom: " + room);
        roomId = room.getRoomId();
        creationTimestamp = room.getCreationTimestamp();
        participants = room.getParticipants();
        myParticipantId = room.getParticipantId(Games.Players.getCurrentPlayerId(getGoogleApiClient()));

        logDebug("DragonFlyMultiplayer", "Room ID: " + roomId);
        logDebug("DragonFlyMultiplayer", "My ID " + myParticipantId);

        logDebug("DragonFlyMultiplayer", "<< CONNECTED TO ROOM>>");
    }

    /**
     * Our display name shortened by firstWordTruncated, the form sent in start info.
     */
    public String getCurrentPlayerName() {
        return StartInfoMessage.firstWordTruncated(Games.Players.getCurrentPlayer(getGoogleApiClient()).getDisplayName());
    }

    /**
     * Only logged; roomId was already cleared by LeaveRoomTask when the leave was requested.
     */
    @Override
    public void onLeftRoom(int statusCode, String roomId) {
        CrashReporter.logMessage("Mp.oLR");

        logDebug("DragonFlyMultiplayer", "onLeftRoom, code " + statusCode);
    }

    /**
     * Clearing roomId makes isInRoom false, so sends stop and incoming states are no longer
     * queued; the game thread is then told through DisconnectTask2.
     */
    @Override
    public void onDisconnectedFromRoom(Room room) {
        CrashReporter.logMessage("Mp.oDfR");

        if (Logger.verboseEnabled)
            Logger.verbose("FourPixels", "MultiplayerController.onDisconnectedFromRoom: room: " + room.getRoomId());

        logDebug("DragonFlyMultiplayer", "disconnected from room");
        roomId = null;

        notifyGameDisconnected();
    }

    private void notifyGameDisconnected() {
        postTask(new DisconnectTask2(this));
    }

    /**
     * Used for unknown message classes, decode failures and send exceptions: it leaves the room,
     * then shows the message and returns to the menu.
     */
    final void handleOpponentCommError() {
        leaveRoom();
        showErrorAndReturn("Error occured with opponent communication. Possibly try again, or check for game update.");
    }

    /**
     * Logs the raw status with its GamesStatusCodes constant name and shows a readable version.
     * For example, a name STATUS_A_B gives codeInfo " (STATUS_A_B)", which becomes " (a b)" after
     * replacing underscores, lower-casing and removing the first "status ". The dialog then reads
     * msgIntro + code + " (a b)". An unknown code gives " (n/a)".
     */
    void reportRoomError(int code, String method, String msgIntro) {
        String codeInfo = " (" + ConstantNameLookup.findNameOr(GamesStatusCodes.class, code, "n/a") + ")";
        String msg = "*** Error: " + method + ", status=" + code + codeInfo;
        Logger.log("DragonFlyMultiplayer", msg);
        msg = msgIntro + code + codeInfo.replace("_", " ").toLowerCase(Locale.US).replaceFirst("status ", "");
        showErrorAndReturn(msg);
    }

    private void showErrorAndReturn(String msg) {
        Logger.log("DragonFlyMultiplayer", "************ " + msg);
        InfoDialog.showInfo(msg);
        host.returnToMenu();
    }

    /**
     * On success, stores roomId, opens the waiting room and starts the latency clock. On failure,
     * it reports the error and returns to the menu without touching room state.
     */
    @Override
    public void onRoomCreated(int statusCode, Room room) {
        CrashReporter.logMessage("Mp.oRCr");

        if (Logger.verboseEnabled)
            Logger.verbose("FourPixels", "MultiplayerController.onRoomCreated: " + statusCode + ", room: " + room.getRoomId());

        logDebug("DragonFlyMultiplayer", "onRoomCreated(" + statusCode + ", " + room + ")");

        if (statusCode != GamesStatusCodes.STATUS_OK) {
            reportRoomError(statusCode, "onRoomCreated",
                    "Error connecting to multiplayer game. Check your internet connection. If the error persists try and sign out and in again. Error code: ");
            return;
        }
        roomId = room.getRoomId();
        showWaitingRoom(room);
        Analytics.trackEvent("multiplayer", "onRoomCreated", "#participants: " + room.getParticipants().size(), 1);
        joinStartTime = System.currentTimeMillis();
    }

    /**
     * Refreshes participants and builds a MultiplayerPeer for each one; until then, messages from
     * them are dropped.
     */
    @Override
    public void onRoomConnected(int statusCode, Room room) {
        CrashReporter.logMessage("Mp.oRCnd");

        if (Logger.verboseEnabled)
            Logger.verbose("FourPixels", "MultiplayerController.onRoomConnected: " + statusCode + ", room: " + room.getRoomId());

        logDebug("DragonFlyMultiplayer", "onRoomConnected(" + statusCode + ", " + room + ")");
        if (statusCode != GamesStatusCodes.STATUS_OK) {
            reportRoomError(statusCode, "onRoomConnected",
                    "Error connecting to multiplayer game. Check your internet connection. If the error persists try and sign out and in again. Error code: ");
            return;
        }
        updateParticipants(room);
        createParticipantData();
        EventLogger2.instance.logEntry(new EventEntry("DfMuNoOpponents", participants.size(), isInvitedRoom(room) ? 1 : 0), 10);
        // If leaveRoom already ran for this room, the room is left again so a late connection does
        // not keep it open.
        if (room.getRoomId().equals(leavingRoomId)) {
            leaveRoom();
        }
        logRoomLatency("onRoomConnected97");
    }

    @Override
    public void onJoinedRoom(int statusCode, Room room) {
        CrashReporter.logMessage("Mp.oJR");

        // The clock starts before the status check, so it is reset even when the join failed.
        joinStartTime = System.currentTimeMillis();
        if (Logger.verboseEnabled)
            Logger.verbose("FourPixels", "MultiplayerController.onJoinedRoom: " + statusCode + ", room: " + room.getRoomId());

        logDebug("DragonFlyMultiplayer", "onJoinedRoom(" + statusCode + ", " + room + ")");
        if (statusCode != GamesStatusCodes.STATUS_OK) {
            reportRoomError(statusCode, "onJoinedRoom",
                    "Error connecting to multiplayer game. Check your internet connection. If the error persists try and sign out and in again. Error code: ");
            return;
        }
        showWaitingRoom(room);
    }

    @Override
    public void onPeerDeclined(Room room, List<String> participantIds) {
        CrashReporter.logMessage("Mp.oPD");

        // Peer list changes only refresh participants; participantData keeps its entries.
        updateParticipants(room);
    }

    @Override
    public void onPeerInvitedToRoom(Room room, List<String> participantIds) {
        CrashReporter.logMessage("Mp.oPItR");
        updateParticipants(room);
    }

    /**
     * P2P connection changes are ignored; peer readiness comes from received messages (see
     * allOpponentsReady).
     */
    @Override
    public void onP2PDisconnected(String paramString) {

    }

    @Override
    public void onP2PConnected(String paramString) {

    }

    @Override
    public void onPeerJoined(Room room, List<String> peerId) {
        CrashReporter.logMessage("Mp.oPJ");

        updateParticipants(room);
    }

    @Override
    public void onPeerLeft(Room room, List<String> participantIds) {
        CrashReporter.logMessage("Mp.oPL");

        announcePeerStatus(participantIds, "left");
        updateParticipants(room);
    }

    /**
     * For each listed peer that has sent start info and is neither finished nor already flagged,
     * it toasts, for example, "Name left", then flags the peer via started. The flag stops a
     * second toast when the same peer first disconnects and then leaves, and makes
     * isParticipantActive return false. Unknown ids are skipped.
     */
    private void announcePeerStatus(List<String> participantIds, String msg) {
        for (int i = 0; i < participantIds.size(); i++) {

            MultiplayerPeer d = participantData.get(participantIds.get(i));
            if (d != null) {
                if (!d.finished && !d.started && d.remoteName != null) {
                    showToast(d.remoteName + " " + msg);
                }
                d.started = true;
            }
        }
    }

    /**
     * Posted to the game thread, where ShowToastTask spawns the toast.
     */
    private void showToast(String... strings) {
        postTask(new ShowToastTask(this, strings));
    }

    @Override
    public void onRoomAutoMatching(Room room) {
        CrashReporter.logMessage("Mp.oRAM");

        if (Logger.verboseEnabled)
            Logger.verbose("FourPixels", "MultiplayerController.onRoomAutoMatching:  room: " + room.getRoomId());

        updateParticipants(room);
        logRoomLatency("onRoomAutoMatching");
    }

    @Override
    public void onRoomConnecting(Room room) {
        CrashReporter.logMessage("Mp.oRCning");
        if (Logger.verboseEnabled)
            Logger.verbose("FourPixels", "MultiplayerController.onRoomConnecting:  room: " + room.getRoomId());
        logDebug("DragonFlyMultiplayer", "onRoomConnecting: " + room);
        updateParticipants(room);
        logRoomLatency("onRoomConnecting97");
    }

    @Override
    public void onPeersConnected(Room room, List<String> peers) {
        CrashReporter.logMessage("Mp.oPCn");

        if (Logger.verboseEnabled)
            Logger.verbose("FourPixels", "MultiplayerController.onPeersConnected: " + peers + ", room: " + room.getRoomId());

        logDebug("DragonFlyMultiplayer", "onPeersConnected " + room);
        updateParticipants(room);

        if (Logger.infoEnabled)
            Logger.verbose("FourPixels", "Peers connected: " + participants.size());
    }

    @Override
    public void onPeersDisconnected(Room room, List<String> peers) {
        CrashReporter.logMessage("Mp.oPDn");

        if (Logger.verboseEnabled)
            Logger.verbose("FourPixels", "MultiplayerController.onPeersDisconnected: " + peers + ", room: " + room.getRoomId());

        logDebug("DragonFlyMultiplayer", "onPeersDisconnected: " + room);
        announcePeerStatus(peers, "disconnected");
        updateParticipants(room);
    }

    /**
     * A null room is ignored and the previous list is kept.
     */
    void updateParticipants(Room room) {
        if (room != null) {
            participants = room.getParticipants();
        }
    }

    /**
     * Clears the per-room maps so a new room starts with no peers; participants and roomId are
     * left to the room callbacks.
     */
    void resetState() {
        CrashReporter.logMessage("Mp.rs");

        participantData.clear();
        participantScores.clear();
        participantNames.clear();
    }

    /**
     * True once every peer has sent both start info (sendEnabled) and a point-in-time message
     * (receiveEnabled); also true when the table is empty.
     */
    public synchronized boolean allOpponentsReady() {
        for (MultiplayerPeer d : participantData.values()) {
            if (!d.receiveEnabled || !d.sendEnabled) {
                return false;
            }
        }

        return true;
    }

    /**
     * A peer is active until announcePeerStatus flags it as started; throws for an unknown id.
     */
    public synchronized boolean isParticipantActive(String id) {
        return !getParticipantData(id).started;
    }

    /**
     * The dragon frames for the level the participant reported in its start info (level 0 until then).
     */
    public synchronized ScaledBitmapDef[] getFrames(String id) {
        return AchievementLevels.getDrawablesForLevel(getParticipantData(id).sequence);
    }

    /**
     * Requires myParticipantId from onConnectedToRoom, and our own entry is flagged by the third
     * argument. An existing id is replaced with a fresh peer.
     */
    synchronized void createParticipantData() {
        for (Participant p : participants) {
            String id = p.getParticipantId();
            MultiplayerPeer d = new MultiplayerPeer(this, id, myParticipantId.equals(id));
            participantData.put(id, d);
        }
    }

    /**
     * Smallest ping among peers whose isIdle() is true, or defaultValue if there are none. For
     * example, idle peers with pings 80 and 45 give 45.
     */
    public synchronized int getLowestPeerValue(int defaultValue) {
        int peerMinPing = Integer.MAX_VALUE;

        for (MultiplayerPeer mp : participantData.values()) {
            peerMinPing = mp.isIdle() ? Math.min(peerMinPing, mp.ping) : peerMinPing;
        }

        if (peerMinPing == Integer.MAX_VALUE) {
            peerMinPing = defaultValue;
        }

        return peerMinPing;
    }

    /**
     * Hands the current roomId to the host; sends that later pass it back are ignored by isInRoom
     * once that room is gone.
     */
    void startGame(boolean quickGame) { // ONLY FROM UI THREAD
        if (Logger.verboseEnabled)
            Logger.verbose("FourPixels", "MultiplayerController.startGame");

        host.startGame(quickGame, roomId);
    }

    /**
     * Dispatches on the message class read from the buffer. Messages from senders with no peer
     * entry, from before the room connected or after resetState, are dropped. An unknown class or
     * any exception while decoding leaves the room via handleOpponentCommError.
     */
    @Override
    public synchronized void onRealTimeMessageReceived(RealTimeMessage realTimeMessage) {
        ThreadChecker.assertOnUiThread();

        byte[] buf = realTimeMessage.getMessageData();
        String sender = realTimeMessage.getSenderParticipantId();

        if (!hasParticipant(sender)) {
            return;
        }

        MultiplayerPeer d = getParticipantData(sender);

        try {
            MESSAGE_CLASS messageClass = MultiplayerGameMessage.readMessageClass(buf);
            switch (messageClass) {
                case UnInited:
                    break;
                case StartInfoMessage:
                    handleStartInfoMessage(realTimeMessage, buf, sender);
                    break;
                case PointInTime:
                    handlePointInTimeMessage(realTimeMessage, buf, sender);
                    break;
                case HeadStartPotionConsumedMessage:
                    headStartUsed = true;
                    break;
                default:
                    DebugAsserts.fail("Nonexistent class: " + messageClass + ", appv="
                            + d.playerId + ", buf='" + buf + "'");
                    handleOpponentCommError();
            }
        }
        catch (Exception e) {
            DebugAsserts.failWithCause("Failed on realtime message, appv=" + d.playerId + ", buf='" + buf + "'", e);
            handleOpponentCommError();
        }
    }

    public boolean hasParticipant(String sender) {
        return participantData.get(sender) != null;
    }

    /**
     * Throws instead of returning null, so ids from the network must first pass hasParticipant.
     */
    public MultiplayerPeer getParticipantData(String sender) {
        MultiplayerPeer d = participantData.get(sender);
        if (d == null) {
            throw new IllegalStateException("Null participantData, should have been inited by now");
        }
        return d;
    }

    /**
     * Stores the sender's name, level and app version code and sets sendEnabled, one half of
     * allOpponentsReady. The name and score maps are locked separately from the controller.
     */
    private void handleStartInfoMessage(RealTimeMessage realTimeMessage, byte[] buf, String sender) {
        messageCodec.decode(buf, realTimeMessage.isReliable());
        MultiplayerPeer d = getParticipantData(sender);
        d.remoteName = messageCodec.name;
        d.sequence = messageCodec.level;
        d.playerId = messageCodec.appVersionCode;
        d.sendEnabled = true;

        synchronized (participantNames) {
            participantNames.put(sender, messageCodec.name);
            participantScores.put(sender, messageCodec.level);
        }
    }

    /**
     * Updates ping, receiveEnabled and finished from the decoded state, then queues a pooled copy
     * for the GL thread.
     */
    private void handlePointInTimeMessage(RealTimeMessage realTimeMessage, byte[] buf, String sender) {
        incomingState.decode(buf, realTimeMessage.isReliable());
        MultiplayerPeer d = getParticipantData(sender);
        d.ping = (int) incomingState.time;
        d.receiveEnabled = true;
        d.finished = incomingState.caughtByMum;

        List<PointInTimeMessage> qq = d.pendingMessages;
        // A null queue means no one is reading this peer's states. After leaving, with roomId
        // null, nothing more is queued. The GL thread removes from the queue, so it is locked here.
        if (qq != null && roomId != null) synchronized (qq) {
            PointInTimeMessage last;
            // A state is dropped when the newest queued one is ahead of it, so late or reordered
            // packets do not move the peer backwards.
            boolean keepExisting = qq != null && qq.size() > 0
                    && (last = qq.get(qq.size() - 1)) != null && last.isAheadOf(incomingState);
            if (!keepExisting) {
                // A copy is needed because incomingState is overwritten by the next message.
                PointInTimeMessage old = messagePool.acquire();
                old.copyFrom(incomingState);

                // Caps the queue at 100: when it is full, the newest queued entry is recycled to
                // the pool and replaced by this one.
                if (qq.size() >= 100) {
                    qq.remove(qq.size() - 1).recycle();
                }
                qq.add(old);
            }
        }
    }

    /**
     * Set while a room is being created or joined; LeaveRoomTask clears it.
     */
    void keepScreenOn() {
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    void allowScreenOff() {
        getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Output goes under the FourPixels tag with the given tag as a prefix, and only when info
     * logging is enabled.
     */
    void logDebug(String tag, String msg) {
        if (Logger.infoEnabled)
            Logger.log("FourPixels", tag + ":" + msg);
    }

    /**
     * Packs the local player state into stateBuffer and sends it to the room's other joined
     * participants.
     */
    void sendPlayerState(String gameRoomId, boolean reliable, MutableVector2 position, MutableVector2 velocity, boolean onGround,
                         float distanceDeadForBonus, int islandNumber, float armor, boolean inCrazyFly, boolean finished,
                         boolean crazyFlyIndicatorOn, boolean crazyModeIndicatorOn) {
        // islandNumber must lie in 0..255; any other value throws before encoding.
        if (islandNumber > 255 || islandNumber < 0) {
            throw new IllegalArgumentException("Unexpected island number: " + islandNumber);
        }

        // For example, in crazy fly with distanceDeadForBonus 10 and armor 3, the sent difference
        // is 7; outside crazy fly it is 0.
        float realDiff = inCrazyFly ? (distanceDeadForBonus - armor) : 0;

        outgoingState.set(position, velocity, onGround, finished, realDiff, islandNumber, crazyFlyIndicatorOn, crazyModeIndicatorOn);
        outgoingState.encode(stateBuffer);
        sendMessage(gameRoomId, reliable, stateBuffer);
    }

    // note: the room we asked to send to may have been disconnected, and now we're in another room
    // etc.
    public boolean isInRoom(String gameRoomId) {
        return getGoogleApiClient().isConnected() && roomId != null && roomId.equals(gameRoomId);
    }

    /**
     * Must run on the surface thread. Does nothing unless the client is connected and gameRoomId
     * is still the current room, and sends one message to each other participant whose status is
     * joined. Failures are posted to the handler as an OpponentErrorTask rather than handled
     * inline.
     */
    private void sendMessage(String gameRoomId, boolean reliable, byte[] buf) {
        try {
            ThreadChecker.assertOnSurfaceThread();

            if (isInRoom(gameRoomId)) {
                for (Participant p : participants) {
                    // don't send message to ourselves
                    if (p.getParticipantId().equals(myParticipantId))
                        continue;

                    // don't send if the participant is not connected
                    if (p.getStatus() != Participant.STATUS_JOINED)
                        continue;

                    if (reliable) {
                        Games.RealTimeMultiplayer.sendReliableMessage(
                                getGoogleApiClient(), null, buf, roomId, p.getParticipantId());
                    }
                    else {
                        Games.RealTimeMultiplayer.sendUnreliableMessage(
                                getGoogleApiClient(), buf, roomId, p.getParticipantId());
                    }
                }
            }
        }
        catch (Exception e) {
            DebugAsserts.failWithCause("Current RoomId:" + roomId + ", gameRoomId=" + gameRoomId, e);
            handler.post(new OpponentErrorTask(this));
        }
    }

    private void postTask(Runnable runnable) {
       taskRunner.runOnGameThread(runnable);
    }

    /**
     * The result comes back to handleActivityResult with request code 10001.
     */
    public void showInvitationInbox() {
        Intent i = Games.Invitations.getInvitationInboxIntent(getGoogleApiClient());
        getActivity().startActivityForResult(i, 10001);
    }

    public void showSelectOpponents() {
        // Between 1 and 3 opponents; the result comes back with request code 10000.
        Intent i = Games.RealTimeMultiplayer.getSelectOpponentsIntent(getGoogleApiClient(), 1, 3);
        getActivity().startActivityForResult(i, 10000);
    }

    /**
     * Sums the character codes of each participant id and returns the largest sum; for example, id
     * "ab" gives 97 + 98 = 195. With no participants, it returns Long.MIN_VALUE.
     */
    public long getMaxParticipantIdHash() {
        long max = Long.MIN_VALUE;

        for (Participant p : participants) {
            String id = p.getParticipantId();

            long val = 0;
            for (int i = 0; i < id.length(); i++) {
                val += id.charAt(i);
            }

            max = val > max ? val : max;
        }

        return max;
    }

    /**
     * Position of id among the participants sorted by id string. A copy is sorted, so participants
     * keeps its room order, and an id not in the room throws.
     */
    public int getParticipantRank(String id) {
        ArrayList<Participant> array = new ArrayList<>(participants);
        Collections.sort(array, new ParticipantIdComparator(this));

        int counter = 0;

        for (Participant p : array) {
            if (p.getParticipantId().equals(id))
                return counter;
            counter++;
        }

        throw new RuntimeException("errorrr: " + id);
    }

    /**
     * The name is fetched outside the lock; encoding locks the controller because messageCodec is
     * also used for decoding in onRealTimeMessageReceived.
     */
    public void sendNamedMessage(String gameRoomId, int currentIsland) {
        String currentPlayerName = getCurrentPlayerName();
        synchronized (this) {
            messageCodec.set(currentIsland, currentPlayerName, DeviceInfo.getInstance().versionCode);
            messageCodec.encode(messageBuffer);
        }
        sendMessage(gameRoomId, true, messageBuffer);
    }

    /**
     * Reuses messageBuffer, the same buffer as start info, and always sends reliably.
     */
    public void sendPositionUpdate(String gameRoomId) {
        positionEncoder.encode(messageBuffer);
        sendMessage(gameRoomId, true, messageBuffer);
    }

    /**
     * Tracks the milliseconds since joinStartTime under the event name; gaps over 600000 ms (ten
     * minutes) are tracked as crazyHighTime_ plus the name instead.
     */
    public void logRoomLatency(String event) {
        long a = System.currentTimeMillis();
        long diff = a - joinStartTime;
        if (diff > 600000) {
            // this should never happen..
            Analytics.trackEvent("multiplayer", "crazyHighTime_" + event, "-", diff);
            return;
        }
        Analytics.trackEvent("multiplayer", event, "-", diff);
    }

}
