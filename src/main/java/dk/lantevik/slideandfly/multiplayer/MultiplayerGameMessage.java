/*
 * Base for pooled multiplayer messages, tracking whether a message is sent reliably and which kind
 * of message it is. reset() returns both fields to their unsent, uninitialised values for reuse,
 * setReliable() picks the delivery mode, and readMessageClass() identifies an incoming buffer by
 * its first byte.
 */
package dk.lantevik.slideandfly.multiplayer;

import game.PoolableObject;
import game.BinaryCodec;

public abstract class MultiplayerGameMessage extends PoolableObject {

	public enum MESSAGE_TYPE {
		UNSENT, RELIABLE, UNRELIABLE;
	}

	public enum MESSAGE_CLASS {
		UnInited,
		PointInTime,
		StartInfoMessage,
		HeadStartPotionConsumedMessage,
		FireBallLaunch
	}

	MESSAGE_TYPE messageType;
	MESSAGE_CLASS messageClass;

	@Override
	public void reset() {
		this.messageType = MESSAGE_TYPE.UNSENT;
		this.messageClass = MESSAGE_CLASS.UnInited;
	}

	protected void setReliable(boolean reliable) {
		this.messageType = reliable? MESSAGE_TYPE.RELIABLE : MESSAGE_TYPE.UNRELIABLE;
	}

	public void copyFrom(MultiplayerGameMessage copyFrom) {
		this.messageType = copyFrom.messageType;
	}

	/**
	 * UNSENT counts as not reliable, the same as UNRELIABLE.
	 */
	public boolean isReliable() {
		return messageType == MESSAGE_TYPE.RELIABLE;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((messageType == null) ? 0 : messageType.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		// Equality and the hash use only messageType and the runtime class; messageClass is not
		// compared.
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MultiplayerGameMessage other = (MultiplayerGameMessage) obj;
		if (messageType != other.messageType)
			return false;
		return true;
	}

	public static MESSAGE_CLASS readMessageClass(byte[] buffer) {
		if (buffer == null || buffer.length < 1) {
			return MESSAGE_CLASS.UnInited;
		}
		// Byte 0 is the MESSAGE_CLASS ordinal, so reordering the enum changes how buffers decode;
		// for example 4 gives FireBallLaunch and 5 gives UnInited.
		final int type = BinaryCodec.readUnsignedByte(buffer, 0);
		final MESSAGE_CLASS[] classes = MESSAGE_CLASS.values();
		if (type < 0 || type >= classes.length) {
			return MESSAGE_CLASS.UnInited;
		}
		return classes[type];
	}
}
