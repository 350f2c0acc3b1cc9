/*
 * Holds a mutable float as its IEEE bit pattern plus a random int offset, so the stored field
 * differs from the value's bits. getValue subtracts the offset and converts the bits back to a
 * float. Every write, including raiseTo, lowerTo and addValue, goes through setValue, which draws
 * a fresh offset from the instance's own XorShiftRandom.
 */
package game;

import dk.lantevik.util.XorShiftRandom;

public final class MutableSecureFloat {

	private final XorShiftRandom rand = new XorShiftRandom();

	private int randomOffset;
	private int encodedValue;

	public MutableSecureFloat() {
		setValue(0f);
	}

	public MutableSecureFloat(float val) {
		setValue(val);
	}

	public MutableSecureFloat(MutableSecureFloat other) {
		this.setValue(other.getValue());
	}

	public void setFrom(MutableSecureFloat other) {
		setValue(other.getValue());
	}

	public void setValue(float value) {
		this.randomOffset = rand.nextInt();
		// int addition wraps, so subtracting the same offset in getValue restores the exact bits
		// for any float, NaN and infinities included.
		this.encodedValue = Float.floatToIntBits(value) + randomOffset;
	}

	public void raiseTo(MutableSecureFloat other) {
		raiseTo(other.getValue());
	}

	/**
	 * Comparisons with NaN are false, so a NaN argument, or a NaN already stored, leaves the value
	 * unchanged; the same holds in lowerTo.
	 */
	public void raiseTo(float value) {
		if (value > getValue()) {
			setValue(value);
		}
	}

	public void lowerTo(MutableSecureFloat other) {
		lowerTo(other.getValue());
	}

	public void lowerTo(float value) {
		if (value < getValue()) {
			setValue(value);
		}
	}

	public float getValue() {
		final int masked = encodedValue - randomOffset;
		return Float.intBitsToFloat(masked);
	}

	public void addValue(float val) {
		setValue(getValue() + val);
	}

	@Override
	public int hashCode() {
		return Float.floatToIntBits(getValue()) + 31;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		MutableSecureFloat other = (MutableSecureFloat) obj;
		if (getValue() != other.getValue())
			return false;
		return true;
	}

	@Override
	public String toString() {
		return String.valueOf(getValue());
	}
}
