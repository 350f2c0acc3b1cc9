/*
 * Holds a mutable int as the value plus a random offset, and setValue redraws that offset on every
 * write; getValue subtracts it. add and increment read the value, change it and write it back
 * through setValue.
 */
package game;

import dk.lantevik.util.XorShiftRandom;

public final class MutableSecureInt {

	private final XorShiftRandom rand = new XorShiftRandom();

	private int randomOffset;
	private int encodedValue;

	public MutableSecureInt() {
		setValue(0);
	}

	public MutableSecureInt(int val) {
		setValue(val);
	}

	public MutableSecureInt(MutableSecureInt other) {
		setValue(other.getValue());
	}

	public void setValue(int value) {
		randomOffset = rand.nextInt();
		// Overflow wraps in both steps, so the value survives any offset. Example: value
		// 2147483647 with offset 1 stores -2147483648, and subtracting 1 gives 2147483647 back.
		encodedValue = value + randomOffset;
	}

	public int getValue() {
		final int masked = encodedValue - randomOffset;
		return masked;
	}

	public void add(int val) {
		setValue(getValue() + val);
	}

	public void increment() {
		setValue(getValue() + 1);
	}

	@Override
	public int hashCode() {
		return getValue() + 31;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MutableSecureInt other = (MutableSecureInt) obj;
		if (getValue() != other.getValue())
			return false;
		return true;
	}

	@Override
	public String toString() {
		return String.valueOf(getValue());
	}
}
