/*
 * A boolean wrapper whose stored int is a random seed for each instance plus 0 or 1, so two flags
 * with the same truth value usually hold different ints. Truth is recovered by subtracting the
 * seed. equals, hashCode and ordering use only the truth value, with false sorting before true.
 */
package game;

import dk.lantevik.util.XorShiftRandom;

public final class UniqueFlag implements Comparable {
	
	public static final UniqueFlag TRUE = new UniqueFlag(true);
	public static final UniqueFlag FALSE = new UniqueFlag(false);
		
	private final int seed = new XorShiftRandom().nextInt();
	
	private final int value;
	
	public UniqueFlag() {
		this(false);
	}
	
	public UniqueFlag(boolean b) {
		// Int overflow wraps on both the addition and the subtraction, so a seed of
		// Integer.MAX_VALUE still reads back as true.
		this.value = seed + (b ? 1 : 0);
	}
	
	public UniqueFlag(UniqueFlag other) {
		this(other.isTrue());
	}
	
	public boolean isTrue() {
		return (value - seed) == 1;
	}

	@Override
	public int hashCode() {
		final int prime = 5;
		int result = 1;
		result = prime * result + (isTrue() ? 1 : 0);
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		UniqueFlag other = (UniqueFlag) obj;
		if (isTrue() != other.isTrue())
			return false;
		return true;
	}
	
	@Override
	public String toString() {
		return isTrue() + "";
	}
	
	@Override
	public int compareTo(Object o) {
		return compareFlag((UniqueFlag)o);
	}
	
	public int compareFlag(UniqueFlag o) {
		if (!isTrue() && o.isTrue()) {
			return -1;
		} else if (isTrue() == o.isTrue()) {
			return 0;
		} else {
			return 1;
		}
	}

}
