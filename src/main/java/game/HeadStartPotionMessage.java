/*
 * Encodes the message as one byte at offset 0, the ordinal of its MESSAGE_CLASS entry, and writes
 * nothing else.
 */
package game;

import dk.lantevik.slideandfly.multiplayer.MultiplayerGameMessage;

public class HeadStartPotionMessage extends MultiplayerGameMessage {
  public void encode(byte[] data) {
    BinaryCodec.writeByte(data, 0, MultiplayerGameMessage.MESSAGE_CLASS.HeadStartPotionConsumedMessage.ordinal());
  }
}
