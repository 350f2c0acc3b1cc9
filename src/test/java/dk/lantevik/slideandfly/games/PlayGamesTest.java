/*
 * Drives Play Games features from the main menu: signing out and in, auto-matched and invited
 * real-time races, gift requests, and merging cloud saves. A Peer is a second signed-in client
 * that joins a room with the app's player, answers in the game's own message encoding and records
 * what it receives. Play Games screens such as the waiting room, the pickers and the inboxes are
 * started for a result, and the test answers them with receiveResult. Helpers run frames; tap lets
 * the GL screen settle before tapping a label.
 */
package dk.lantevik.slideandfly.games;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static dk.lantevik.slideandfly.AppStart.texts;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Parcelable;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.Invitation;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.OnInvitationReceivedListener;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessageReceivedListener;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.RoomStatusUpdateListener;
import com.google.android.gms.games.multiplayer.realtime.RoomUpdateListener;
import com.google.android.gms.games.request.GameRequest;
import com.google.android.gms.games.request.Requests;
import com.valdatro.slideandflyfull.R;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.slideandfly.AppStart;
import dk.lantevik.slideandfly.SlideAndFlyActivity;
import dk.lantevik.slideandfly.glgui.MainScreen;
import dk.lantevik.slideandfly.glgui.MultiplayerMenuScreen;
import dk.lantevik.slideandfly.glgui.wheeloffortune2.DiamondPackWheelItem;
import dk.lantevik.slideandfly.glgui.wheeloffortune2.DiamondPackWheelItem.DiamondPack;
import dk.lantevik.slideandfly.multiplayer.MultiplayerGameMessage;
import dk.lantevik.slideandfly.multiplayer.MultiplayerGameMessage.MESSAGE_CLASS;

import game.CloudSaveUtil;
import game.DecoderHolder;
import game.DiamondPotionManager;
import game.MultiplayerGameOverScreen;
import game.MutableVector2;
import game.PointInTimeMessage;
import game.PrefKeys;
import game.PrefsRegistry;
import game.ResourceUtil;
import game.ScreenManager;
import game.SecureInt;
import game.StartInfoMessage;
import game.WinStreakPrefs;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

/** Play Games from the main menu, through the stand-in: sign-in, a quick match, gifts, cloud save. */
@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {

	/**
	 * The activity under test, which every frame and tap helper drives.
	 */
	private SlideAndFlyActivity activity;

	@Before
	public void freshProcess() throws ReflectiveOperationException, InterruptedException {
		AppStart.freshProcess();
	}

	@After
	public void tearDown() {
		AppStart.stop();
	}

	@Test
	public void aPlayerSignsOutAndSignsInAgainFromTheMainMenu() {
		activity = AppStart.start(MainScreen.class);
		tap("Multiplayer");
		tap("Sign Out");
		assertFalse(GLRegistry.signedIn);
		tap("Sign In");
		// OK confirms the sign-in; the frames that follow let it complete before the check.
		tap("OK");
		frames(10);
		assertTrue(GLRegistry.signedIn);
		tap("Multiplayer");
		assertTrue(ScreenManager.getInstance().getCurrentScreen() instanceof MultiplayerMenuScreen);
	}

	@Test
	public void aQuickMatchAgainstAPeerEndsWonAndTheStreakReachesTheLeaderboardAndAnAchievement() {
		activity = AppStart.start(MainScreen.class);
		tap("Multiplayer");
		tap("Play vs1");
		Peer peer = new Peer("Rival");
		// Auto-match criteria of one minimum and one maximum opponent pair the peer with the
		// player who has just chosen the quick match.
		Games.RealTimeMultiplayer.create(peer.client, peer.room().setAutoMatchCriteria(RoomConfig.createAutoMatchCriteria(1, 1, 0)).build());
		frames(4);
		// The waiting room is Play Games' own screen: it returns once the room is connected.
		Intent waitingRoom = shadowOf(activity).getNextStartedActivityForResult().intent;
		// Answering the waiting room with RESULT_OK starts the race.
		shadowOf(activity).receiveResult(waitingRoom, Activity.RESULT_OK, null);
		// Each of up to 600 frames is followed by one reliable state from the peer, which stays
		// behind, so the race ends with the player winning.
		for (int i = 0; i < 600 && !(ScreenManager.getInstance().getCurrentScreen() instanceof MultiplayerGameOverScreen); i++) {
			AppStart.frame(activity);
			peer.sendState();
		}
		String shown = texts(ScreenManager.getInstance().getCurrentScreen());
		assertTrue(shown, shown.contains("You Won!") && shown.contains("Rival"));
		assertEquals(1, WinStreakPrefs.getWinStreak().getValue());
		// What the program sent reached the peer through the room, in the game's own encoding.
		StartInfoMessage info = new StartInfoMessage();
		int states = 0;
		// Every message the peer received is checked. The last StartInfoMessage decoded gives the
		// name, and PointInTime messages are counted as race states.
		for (byte[] message : peer.received) {
			if (MultiplayerGameMessage.readMessageClass(message) == MESSAGE_CLASS.StartInfoMessage) {
				info.decode(message, true);
			}
			states += MultiplayerGameMessage.readMessageClass(message) == MESSAGE_CLASS.PointInTime ? 1 : 0;
		}
		assertEquals("Player", info.name);
		assertTrue(states > 0);

		// Restart: the peer stays in this race and sends its states, as the game does, to the end.
		tap("#1");
		Games.RealTimeMultiplayer.create(peer.client, peer.room().setAutoMatchCriteria(RoomConfig.createAutoMatchCriteria(1, 1, 0)).build());
		frames(4);
		waitingRoom = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(waitingRoom, Activity.RESULT_OK, null);
		for (int i = 0; i < 600 && !(ScreenManager.getInstance().getCurrentScreen() instanceof MultiplayerGameOverScreen); i++) {
			AppStart.frame(activity);
			peer.sendStates(10);
		}
		shown = texts(ScreenManager.getInstance().getCurrentScreen());
		assertTrue(shown, shown.contains("You Won!"));
		assertEquals(2, WinStreakPrefs.getWinStreak().getValue());

		tap("#3");
		Intent leaderboard = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The leaderboard screen is asked to show the win-streak board with the streak of 2 as its
		// score.
		assertEquals(ResourceUtil.getString(R.string.leaderboard_win_streak), leaderboard.getStringExtra("leaderboard_id"));
		assertEquals(2L, leaderboard.getLongExtra("score", -1));
		shadowOf(activity).receiveResult(leaderboard, Activity.RESULT_CANCELED, null);
		tap("#2");
		tap("Multiplayer");
		tap("Achievements");
		Intent achievements = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The achievements screen lists first blood as unlocked after the wins.
		assertTrue(achievements.getStringArrayListExtra("unlocked").contains(ResourceUtil.getString(R.string.achievement_first_blood)));
	}

	@Test
	public void aFriendIsInvitedAndAFriendsInvitationIsAcceptedFromTheInbox() {
		activity = AppStart.start(MainScreen.class);
		Peer friend = new Peer("Friend");
		tap("Multiplayer");
		tap("Invite");
		// Play Games' player picker: the player picks the friend.
		Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
		ArrayList<String> picked = new ArrayList<>();
		picked.add("Friend");
		// The picker returns the friend's player id, so the app creates a room that invites the
		// friend. The peer accepts at once through its invitation listener.
		shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().putStringArrayListExtra(Games.EXTRA_PLAYER_IDS, picked));
		frames(4);
		assertTrue("the friend joined the invited room", friend.opponent != null);
		Intent waitingRoom = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(waitingRoom, Activity.RESULT_OK, null);
		assertTrue(until(() -> ScreenManager.getInstance().isGameInProgress()));
		// The invited race runs until the game-over screen, with at most 30000 as the limit.
		assertTrue(AppStart.runUntil(activity, MultiplayerGameOverScreen.class, 30000));
		tap("#2");

		Peer host = new Peer("Host");
		ArrayList<String> invited = new ArrayList<>();
		invited.add(Games.Players.getCurrentPlayerId(activity.getApiClient()));
		// This time the host invites the app's current player, which puts one invitation in the
		// app's inbox.
		Games.RealTimeMultiplayer.create(host.client, host.room().addPlayersToInvite(invited).build());
		tap("Multiplayer");
		tap("Invites");
		// Play Games' invitation inbox: the player picks the one invitation it lists.
		Intent inbox = shadowOf(activity).getNextStartedActivityForResult().intent;
		ArrayList<Parcelable> invitations = inbox.getParcelableArrayListExtra("invitations");
		assertEquals(1, invitations.size());
		// Accepting that invitation joins the host's room, whose connection sets host.opponent.
		shadowOf(activity).receiveResult(inbox, Activity.RESULT_OK, new Intent().putExtra(Multiplayer.EXTRA_INVITATION, invitations.get(0)));
		frames(4);
		assertTrue("the host's room connected", host.opponent != null);
		waitingRoom = shadowOf(activity).getNextStartedActivityForResult().intent;
		shadowOf(activity).receiveResult(waitingRoom, Activity.RESULT_OK, null);
		assertTrue(until(() -> ScreenManager.getInstance().isGameInProgress()));
	}

	@Test
	public void aGiftFromAnotherPlayerIsAcceptedFromTheRequestInboxAndItsDiamondsAdded() {
		activity = AppStart.start(MainScreen.class);
		frames(10);
		int before = DiamondPotionManager.getDiamonds().getValue();
		DiamondPackWheelItem pack = new DiamondPackWheelItem(DiamondPack.values()[1]);
		// Another account sends a gift request whose data is the pack's bytes, titled with the
		// pack's title.
		Games.Requests.getSendIntent(signIn("Friend"), GameRequest.TYPE_GIFT, pack.toBytes(), 14, null, pack.title);
		frames(10);
		tap("GIFTS");
		Intent inbox = shadowOf(activity).getNextStartedActivityForResult().intent;
		// The player picks every request the inbox lists.
		shadowOf(activity).receiveResult(inbox, Activity.RESULT_OK, new Intent().putExtras(inbox));
		frames(4);
		tap("Accept");
		frames(4);
		int accepted = DiamondPotionManager.getDiamonds().getValue();
		// The gift added what one such pack is worth.
		pack.consume();
		assertEquals(DiamondPotionManager.getDiamonds().getValue() - accepted, accepted - before);
		// Accepted requests leave the request inbox empty.
		assertEquals(0, Games.Requests.getInboxIntent(activity.getApiClient()).getStringArrayListExtra(Requests.EXTRA_REQUESTS).size());
	}

	@Test
	public void progressSavedOnOneInstallIsMergedOnAnotherByEachKeysRule() throws Exception {
		activity = AppStart.start(MainScreen.class);
		assertTrue(until(() -> CloudSaveUtil.getInstance().isLoaded()));
		DecoderHolder.getInstance().setValue(PrefKeys.maxUnlockedLevel, new SecureInt(9));
		DecoderHolder.getInstance().setValue(PrefKeys.highScoreName, "First");
		DiamondPotionManager.addDiamonds(new SecureInt(100));
		int firstDiamonds = DiamondPotionManager.getDiamonds().getValue();
		// Leaving the game saves it to the cloud.
		long saved = PrefsRegistry.getDefaultStore().getLongOrZero("CLOUD_LAST_SAVE_TS");
		AppStart.stop();
		// Waits up to 600 rounds of 50 ms of main-looper time plus 50 ms of real sleep, since the
		// save finishes off the main thread.
		for (int i = 0; i < 600 && PrefsRegistry.getDefaultStore().getLongOrZero("CLOUD_LAST_SAVE_TS") == saved; i++) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			Thread.sleep(50);
		}

		anotherInstall();
		DecoderHolder.getInstance().setValue(PrefKeys.maxUnlockedLevel, new SecureInt(5));
		DiamondPotionManager.addDiamonds(new SecureInt(30));
		DecoderHolder.getInstance().setValue(PrefKeys.highScoreName, "Second");
		activity = AppStart.start(MainScreen.class);
		assertTrue(until(() -> PrefsRegistry.getDefaultStore().getLongOrZero("CLOUD_LAST_LOAD_TS") != 0));
		// The expected values show each key's rule: the level keeps the larger 9 over 5, the name
		// keeps this install's value, and the diamonds are the first install's count plus the 30
		// added here.
		assertEquals(9, DecoderHolder.getInstance().getValue(PrefKeys.maxUnlockedLevel).getValue());
		assertEquals("Second", DecoderHolder.getInstance().getValue(PrefKeys.highScoreName));
		assertEquals(firstDiamonds + 30, DiamondPotionManager.getDiamonds().getValue());
	}

	/** The host's part of a second install: its settings start empty, and its cloud store is built anew. */
	private static void anotherInstall() throws ReflectiveOperationException {
		// Empties the settings and drops the DecoderHolder singleton, so init builds one that
		// reads the empty store.
		PrefsRegistry.getDefaultStore().clear2();
		java.lang.reflect.Field holder = DecoderHolder.class.getDeclaredField("instance");
		holder.setAccessible(true);
		holder.set(null, null);
		DecoderHolder.init(RuntimeEnvironment.getApplication(), false);
	}

	private static GoogleApiClient signIn(String account) {
		// A client for another account, connected at once so it can send requests or join rooms.
		GoogleApiClient client = new GoogleApiClient.Builder(RuntimeEnvironment.getApplication(), null, null).setAccountName(account).build();
		client.connect();
		return client;
	}

	/**
	 * Another player on another device: joins a room with the program's player (auto-matched, or on
	 * an invitation, which it accepts at once) and races it with the game's own messages.
	 */
	private static final class Peer implements RoomUpdateListener, RoomStatusUpdateListener, RealTimeMessageReceivedListener,
			OnInvitationReceivedListener {
		final GoogleApiClient client;
		/**
		 * The room callbacks add to this list; a copy-on-write list lets the test iterate it while
		 * messages may still arrive without a ConcurrentModificationException.
		 */
		final List<byte[]> received = new CopyOnWriteArrayList<>();
		private Room room;
		/**
		 * Null until the room connects. While it is null, the send methods do nothing.
		 */
		private String opponent;
		private float x;

		Peer(String name) {
			client = signIn(name);
			Games.Invitations.registerInvitationListener(client, this);
		}

		RoomConfig.Builder room() {
			return RoomConfig.builder(this).setMessageReceivedListener(this).setRoomStatusUpdateListener(this);
		}

		@Override public void onInvitationReceived(Invitation invitation) {
			// Accepts every invitation at once by joining its room with this peer as listener.
			Games.RealTimeMultiplayer.join(client, room().setInvitationIdToAccept(invitation.getInvitationId()).build());
		}

		@Override public void onInvitationRemoved(String invitationId) { }

		private void send(byte[] message) {
			Games.RealTimeMultiplayer.sendReliableMessage(client, null, message, room.getRoomId(), opponent);
		}

		/** The peer's dragon, some way behind, sent reliably: the game takes it as the peer's last state. */
		void sendState() {
			if (opponent != null) {
				send(state());
			}
		}

		/** States of the peer's dragon, some way behind, as the game sends them during the race. */
		void sendStates(int n) {
			// Stops early if the room has no opponent.
			for (int i = 0; i < n && opponent != null; i++) {
				Games.RealTimeMultiplayer.sendUnreliableMessage(client, state(), room.getRoomId(), opponent);
			}
		}

		private byte[] state() {
			// x moves forward one unit each call, so every state puts the peer's dragon a little
			// further along the line at height 100.
			x += 1;
			PointInTimeMessage state = new PointInTimeMessage();
			state.set(new MutableVector2(x, 100), new MutableVector2(1, 0), false, false, x, 0, false, false);
			// The encoder writes the state into this 23-byte buffer.
			byte[] message = new byte[23];
			state.encode(message);
			return message;
		}

		@Override public void onRoomConnected(int statusCode, Room room) {
			// The loop keeps the id of the last participant other than the peer itself. In a room
			// of two, that is the app's player.
			String self = room.getParticipantId(Games.Players.getCurrentPlayerId(client));
			for (Participant p : room.getParticipants()) {
				opponent = p.getParticipantId().equals(self) ? opponent : p.getParticipantId();
			}
			// Like the game, the peer sends its start info, with its display name, once the room
			// connects.
			StartInfoMessage info = new StartInfoMessage();
			info.set(0, Games.Players.getCurrentPlayer(client).getDisplayName(), 187);
			byte[] message = new byte[35];
			info.encode(message);
			send(message);
		}

		@Override public void onRoomCreated(int statusCode, Room room) { this.room = room; }
		@Override public void onRealTimeMessageReceived(RealTimeMessage message) { received.add(message.getMessageData()); }
		@Override public void onJoinedRoom(int statusCode, Room room) { this.room = room; }
		@Override public void onLeftRoom(int statusCode, String roomId) { }
		@Override public void onRoomConnecting(Room room) { }
		@Override public void onRoomAutoMatching(Room room) { }
		@Override public void onPeerInvitedToRoom(Room room, List<String> ids) { }
		@Override public void onPeerDeclined(Room room, List<String> ids) { }
		@Override public void onPeerJoined(Room room, List<String> ids) { }
		@Override public void onPeerLeft(Room room, List<String> ids) { }
		@Override public void onConnectedToRoom(Room room) { }
		@Override public void onDisconnectedFromRoom(Room room) { }
		@Override public void onPeersConnected(Room room, List<String> ids) { }
		@Override public void onPeersDisconnected(Room room, List<String> ids) { }
		@Override public void onP2PConnected(String id) { }
		@Override public void onP2PDisconnected(String id) { }
	}

	/** Runs frames until the condition holds, for at most 10 s. */
	private boolean until(java.util.function.BooleanSupplier condition) {
		// At most 200 frames; the condition is read once more afterwards, so a final frame that
		// made it true counts.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			AppStart.frame(activity);
		}
		return condition.getAsBoolean();
	}

	private void frames(int n) {
		for (int i = 0; i < n; i++) {
			AppStart.frame(activity);
		}
	}

	/** A player's tap on a GL button once the screen has settled. */
	private void tap(String label) {
		// Six frames first, so a screen that has just opened has laid out the buttons the tap
		// looks for.
		frames(6);
		AppStart.tap(activity, label);
	}
}
