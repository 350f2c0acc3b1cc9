/*
 * Immutable long held as the value plus a random long offset fixed for each instance at
 * construction. getValue subtracts the offset. Equality, hashing and ordering use the decoded
 * value.
 */
package game;

import dk.lantevik.util.XorShiftRandom;

public final class SecureLong implements Comparable<SecureLong> {

	public SecureLong() {
		this(0);
	}

	public SecureLong(long value) {
		encodedValue = randomOffset + value;
	}

	public SecureLong(SecureLong other) {
		this(other.getValue());
	}

	public long getValue() {
		long raw = encodedValue - randomOffset;
		return raw;
	}

	@Override
	public int hashCode() {
		// The cast keeps only the low 32 bits of 31 + value, so values that differ by a multiple
		// of 2^32 share a hash.
		return (int) (31 + getValue());
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		SecureLong other = (SecureLong) obj;
		if (getValue() != other.getValue())
			return false;
		return true;
	}

	@Override
	public String toString() {
		return Long.toString(getValue());
	}

	public int compareWith(SecureLong other) {
		final long leftVal = getValue();
		final long rightVal = other.getValue();

		// Explicit comparisons avoid the overflow that a compare based on subtraction would hit
		// for values far apart.
		return leftVal > rightVal ? 1 : leftVal < rightVal ? -1 : 0;
	}

	public int compareTo(SecureLong another) {
		return compareWith(another);
	}

	private final long randomOffset = new XorShiftRandom().nextLong();
	private final long encodedValue;

	public static final SecureLong ZERO = new SecureLong(0);
	public static final SecureLong ONE = new SecureLong(1);
	public static final SecureLong MINUS_ONE = new SecureLong(-1);

}
