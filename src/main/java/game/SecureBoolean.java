/*
 * Holds a boolean as 0 or 1 plus a random int offset that is redrawn on every setValue. isTrue
 * subtracts the offset and compares the result with 1. reset and set are shorthands for
 * setValue(false) and setValue(true).
 */
package game;

import dk.lantevik.util.XorShiftRandom;

public final class SecureBoolean {

	private final XorShiftRandom random = new XorShiftRandom();

	private int randomOffset;
	private int encodedValue;

	public SecureBoolean() {
		setValue(false);
	}

	public SecureBoolean(SecureBoolean other) {
		this.setValue(other.isTrue());
	}

	public SecureBoolean(boolean b) {
		this.setValue(b);
	}

	public void reset() {
		this.setValue(false);
	}

	public void set() {
		this.setValue(true);
	}

	public void setValue(boolean val) {
		this.randomOffset = random.nextInt();
		this.encodedValue = (val ? 1 : 0) + randomOffset;
	}

	public boolean isTrue() {
		// Only a difference of exactly 1 reads as true. setValue stores nothing but 0 or 1 before
		// adding the offset.
		boolean value = (encodedValue - randomOffset) == 1;
		return value;
	}

	@Override
	public int hashCode() {
		return isTrue() ? 5 + 1 : 5;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SecureBoolean other = (SecureBoolean) obj;
		if (isTrue() != other.isTrue())
			return false;
		return true;
	}

	@Override
	public String toString() {
		return String.valueOf(isTrue());
	}
}
