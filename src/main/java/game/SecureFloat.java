/*
 * Immutable float held as its IEEE bit pattern plus a random int offset that is fixed for each
 * instance at construction. getValue subtracts the offset and converts the bits back. Equality,
 * hashing and ordering all use the decoded value, and ordering follows Float.compare.
 */
package game;

import dk.lantevik.util.XorShiftRandom;

public final class SecureFloat implements Comparable<SecureFloat> {

	public static final SecureFloat ZERO = new SecureFloat(0);

	public SecureFloat() {
		this(0);
	}

	public SecureFloat(float f) {
		encodedBits = Float.floatToIntBits(f) + randomOffset;
	}

	public SecureFloat(SecureFloat other) {
		this(other.getValue());
	}

	public float getValue() {
		int raw = encodedBits - randomOffset;
		return Float.intBitsToFloat(raw);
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
		SecureFloat other = (SecureFloat) obj;
		if (getValue() != other.getValue())
			return false;
		return true;
	}

	@Override
	public String toString() {
		return String.valueOf(getValue());
	}

	public int compareTo(SecureFloat another) {
		return compareWith(another);
	}

	public int compareWith(SecureFloat sf) {
		return Float.compare(getValue(), sf.getValue());
	}

	/**
	 * Field initializers run before the constructor body, so the offset is already set when the
	 * constructor adds it, even though it is declared last.
	 */
	private final int randomOffset = new XorShiftRandom().nextInt();
	private final int encodedBits;
}
