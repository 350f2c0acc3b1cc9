/*
 * Checks the byte encodings of the multiplayer messages and of wheel gift items by round-tripping
 * each one. Messages are encoded with encode/decode, and gift items with toBytes and
 * WheelItemCodec.fromBytes. Messages are written into a caller-supplied array that is reused
 * between sends, and MultiplayerGameMessage.readMessageClass reads the message kind back from that
 * array before decoding. readMessageClass has to cope with null, empty and unknown input. setUp
 * initialises DeviceInfo with the Robolectric application first.
 */
package game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import dk.lantevik.slideandfly.glgui.wheeloffortune2.DiamondPackWheelItem;
import dk.lantevik.slideandfly.glgui.wheeloffortune2.DiamondPackWheelItem.DiamondPack;
import dk.lantevik.slideandfly.multiplayer.MultiplayerGameMessage;
import dk.lantevik.slideandfly.multiplayer.MultiplayerGameMessage.MESSAGE_CLASS;
import dk.lantevik.slideandfly.potions.Potions.PotionType;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The bytes MultiplayerController sends and parses for each peer, and the gift payload of a game request. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiplayerCodecTest {

  @Before
  public void setUp() {
    DeviceInfo.init(RuntimeEnvironment.getApplication(), false);
  }

  /**
   * Each boolean argument takes either the flag or its negation. Running flags=true and then
   * flags=false therefore sets every boolean field both ways, while the velocity and the 1.5f
   * value stay fixed.
   */
  private static PointInTimeMessage state(float x, float y, boolean flags, int island) {
    PointInTimeMessage m = new PointInTimeMessage();
    m.set(new MutableVector2(x, y), new MutableVector2(-3.5f, 0.25f), flags, !flags, 1.5f, island, flags, !flags);
    return m;
  }

  @Test
  public void playerStateSurvivesEncodeAndDecodeInTheReusedBuffer() {
    // The same 23-byte array serves both encodings, so a decode must not pick up bytes left behind
    // by the previous message.
    byte[] buffer = new byte[23];
    PointInTimeMessage decoded = new PointInTimeMessage();
    for (boolean flags : new boolean[] {true, false}) {
      PointInTimeMessage sent = state(1234.5f, -7f, flags, 255);
      sent.encode(buffer);
      assertEquals(MESSAGE_CLASS.PointInTime, MultiplayerGameMessage.readMessageClass(buffer));
      // decode records the reliability given as its second argument. With false, isReliable
      // reports false; the start info below is decoded with true.
      decoded.decode(buffer, false);
      assertTrue(sent + " -> " + decoded, sent.matchesFields(decoded));
      assertFalse(decoded.isReliable());
    }
    PointInTimeMessage queued = new PointInTimeMessage();
    // copyFrom must yield an object equal to its source, so a decoded state can be kept while the
    // decoding instance is reused for the next message.
    queued.copyFrom(decoded);
    assertEquals(decoded, queued);
    // A state at x 11 counts as ahead of one at x 10 even though the second has y 99, so y does
    // not decide the order in this case.
    assertTrue(state(11f, 0f, false, 0).isAheadOf(state(10f, 99f, false, 0)));
  }

  @Test
  public void startInfoKeepsLevelVersionAndAtMostTwelveCharsOfTheName() {
    byte[] buffer = new byte[35];
    StartInfoMessage sent = new StartInfoMessage();
    StartInfoMessage got = new StartInfoMessage();
    // A 17-character name beginning with a non-ASCII letter, plus a negative version code. The
    // decoded name keeps its first twelve characters, with that letter counting as one, and the
    // version code keeps its sign.
    sent.set(42, "\u00c6bleskiver-Dragon", -187);
    sent.encode(buffer);
    assertEquals(MESSAGE_CLASS.StartInfoMessage, MultiplayerGameMessage.readMessageClass(buffer));
    got.decode(buffer, true);
    assertEquals("\u00c6bleskiver-D", got.name);
    assertEquals(42, got.level);
    assertEquals(-187, got.appVersionCode);

    // Re-encoding a shorter name into the same array must not leave the tail of the longer name
    // behind.
    sent.set(3, "Bo", 187);
    sent.encode(buffer);
    got.decode(buffer, true);
    assertEquals("Bo", got.name);
    // firstWordTruncated returns only the first word of a name that contains spaces.
    assertEquals("Puff", StartInfoMessage.firstWordTruncated("Puff the Magic Dragon"));
  }

  @Test
  public void unknownOrMissingMessageClassReadsAsUnInited() {
    byte[] headStart = new byte[35];
    new HeadStartPotionMessage().encode(headStart);
    assertEquals(MESSAGE_CLASS.HeadStartPotionConsumedMessage, MultiplayerGameMessage.readMessageClass(headStart));
    // A null array, an empty array and a single byte 200 that names no class all read as UnInited
    // instead of throwing.
    assertEquals(MESSAGE_CLASS.UnInited, MultiplayerGameMessage.readMessageClass(null));
    assertEquals(MESSAGE_CLASS.UnInited, MultiplayerGameMessage.readMessageClass(new byte[0]));
    assertEquals(MESSAGE_CLASS.UnInited, MultiplayerGameMessage.readMessageClass(new byte[] {(byte) 200}));
  }

  @Test
  public void giftBytesDecodeToTheSameItemAndBadBytesToNothing() {
    // Every diamond pack and every potion type must survive toBytes and fromBytes with the same
    // title and identical bytes.
    for (DiamondPack pack : DiamondPack.values()) {
      WheelItem item = new DiamondPackWheelItem(pack);
      WheelItem back = WheelItemCodec.fromBytes(item.toBytes());
      assertEquals(item.title, back.title);
      assertArrayEquals(item.toBytes(), back.toBytes());
    }
    for (PotionType type : PotionType.values()) {
      WheelItem item = new PotionWheelEntry(type);
      WheelItem back = WheelItemCodec.fromBytes(item.toBytes());
      assertEquals(item.title, back.title);
      assertArrayEquals(item.toBytes(), back.toBytes());
    }
    // Byte arrays that match no known item decode to null rather than throwing.
    assertNull(WheelItemCodec.fromBytes(new byte[] {1}));
    assertNull(WheelItemCodec.fromBytes(new byte[] {2, 0}));
    assertNull(WheelItemCodec.fromBytes(new byte[] {0, 3}));
    assertNull(WheelItemCodec.fromBytes(new byte[] {1, -1}));
  }
}
