/*
 * Drives MultiplayerController as if it were in a two-player room, feeding it encoded messages
 * through onRealTimeMessageReceived and checking the data it keeps for the peer. setUp fills the
 * participant list, the own participant id and the room id by hand, and only then calls
 * createParticipantData. The incoming bytes are built with the same encode methods the message
 * classes provide.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.realtime.RealTimeMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** What MultiplayerController makes of the messages a peer sends it during a race. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiplayerMessagesTest {

  private MultiplayerController controller;

  /**
   * A minimal participant in which only the id, a joined status and the display name are
   * overridden; the name equals the id.
   */
  private static Participant joined(String id) {
    return new Participant() {
      @Override public String getParticipantId() { return id; }
      @Override public int getStatus() { return Participant.STATUS_JOINED; }
      @Override public String getDisplayName() { return id; }
    };
  }

  @Before
  public void setUp() {
    DeviceInfo.init(RuntimeEnvironment.getApplication(), false);
    controller = new MultiplayerController(null, null);
    controller.participants.add(joined("me"));
    controller.participants.add(joined("peer"));
    controller.myParticipantId = "me";
    controller.roomId = "room";
    controller.createParticipantData();
  }

  /**
   * Sends a state with x as the position and a unit x velocity. The caught flag goes in the slot
   * that the controller later reports as finished, and 40 is the value later read back as the
   * peer's ping.
   */
  private void receive(String sender, float x, boolean caught) {
    PointInTimeMessage state = new PointInTimeMessage();
    state.set(new MutableVector2(x, 0), new MutableVector2(1, 0), false, caught, 40f, 0, false, false);
    byte[] buffer = new byte[23];
    state.encode(buffer);
    // The final false marks the message unreliable; the start info below is delivered with true.
    controller.onRealTimeMessageReceived(new RealTimeMessage(sender, buffer, false));
  }

  @Test
  public void thePeerIsReadyOnceItsStartInfoAndAStateArriveAndItsStatesQueueInRaceOrder() {
    assertFalse(controller.allOpponentsReady());
    StartInfoMessage info = new StartInfoMessage();
    info.set(7, "Rival", 187);
    byte[] buffer = new byte[35];
    info.encode(buffer);
    controller.onRealTimeMessageReceived(new RealTimeMessage("peer", buffer, true));
    // Start info alone is not enough. The peer's name is stored, but the peer only counts as ready
    // once a state has also arrived.
    assertFalse(controller.allOpponentsReady());
    assertEquals("Rival", controller.participantNames.get("peer"));

    receive("stranger", 1, false);
    receive("peer", 10, false);
    assertTrue(controller.allOpponentsReady());
    assertEquals(40, controller.getParticipantData("peer").ping);
    // A state behind the newest queued one is dropped.
    receive("peer", 5, false);
    // x 20 is ahead of the newest queued state at x 10, so two states wait (10 and 20), and its
    // caught flag marks the peer finished.
    receive("peer", 20, true);
    List<PointInTimeMessage> queued = controller.getParticipantData("peer").pendingMessages;
    assertEquals(2, queued.size());
    assertEquals(20f, queued.get(1).x, 0f);
    assertTrue(controller.getParticipantData("peer").finished);

    // At most 100 states wait; after leaving the room nothing more is queued.
    for (int i = 0; i < 150; i++) {
      receive("peer", 30 + i, false);
    }
    assertEquals(100, queued.size());
    // Setting roomId to null is how this test represents leaving the room.
    controller.roomId = null;
    receive("peer", 1000, false);
    assertEquals(100, queued.size());
  }
}
