/*
 * Immutable int held as the value plus a random offset fixed for each instance at construction;
 * getValue subtracts it. plus and times return new instances instead of changing this one.
 * Equality, hashing and ordering use the decoded value.
 */
package game;

import dk.lantevik.util.XorShiftRandom;

public final class SecureInt implements Comparable<SecureInt> {

	public static final SecureInt ZERO = new SecureInt(0);
	public static final SecureInt ONE = new SecureInt(1);
	public static final SecureInt MINUS_ONE = new SecureInt(-1);

	public SecureInt() {
		this(0);
	}

	public SecureInt(int i) {
		// randomOffset is initialized before this body runs, and wrapping int addition lets
		// getValue recover any value.
		value = randomOffset + i;
	}

	public SecureInt(SecureInt other) {
		this(other.getValue());
	}

	public int getValue() {
		int raw = value - randomOffset;
		return raw;
	}

	public SecureInt plus(int i) {
		return new SecureInt(getValue() + i);
	}

	public SecureInt times(int i) {
		// Products overflow with int wraparound; for example, 2147483647 times 2 gives -2.
		return new SecureInt(getValue() * i);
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
		SecureInt other = (SecureInt) obj;
		if (getValue() != other.getValue())
			return false;
		return true;
	}

	public static SecureInt valueOf(int i) {
		return new SecureInt(i);
	}

	@Override
	public String toString() {
		return Integer.toString(getValue());
	}

	public int compareWith(SecureInt si) {
		final int leftVal = getValue();
		final int rightVal = si.getValue();

		// Explicit comparisons keep the sign right where leftVal - rightVal would overflow, for
		// example 2147483647 against -1.
		return leftVal > rightVal ? 1 : leftVal < rightVal ? -1 : 0;
	}

	public int compareTo(SecureInt another) {
		return compareWith(another);
	}

	private final int randomOffset = new XorShiftRandom().nextInt();
	private final int value;
}
