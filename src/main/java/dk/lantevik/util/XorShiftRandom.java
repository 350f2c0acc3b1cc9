/*
 * Random subclass that overrides the common draw methods with xorshift steps over two separate
 * states. One is a 32-bit state used by next, nextInt and nextFloat, with shifts of 13, 7 and 17.
 * The other is a 64-bit state used by nextLong and nextDouble, with shifts of 21, 35 and 4. Each
 * call advances one state and derives its result from the new value. nextGaussian builds on
 * nextDouble and caches its second value.
 */
package dk.lantevik.util;

import java.util.Random;

/**
 * A fast xorshift PRNG.
 */
public class XorShiftRandom extends Random {

	private static final long serialVersionUID = 1L;
	/**
	 * Default instance, seeded with System.nanoTime().
	 */
	public static final XorShiftRandom DEFAULT_INSTANCE = new XorShiftRandom();

	private double nextNextGaussian;
	private boolean haveNextNextGaussian = false;
	private long longSeed;
	private int intSeed;

	public XorShiftRandom() {
		this(System.nanoTime());
	}

	/**
	 * A zero seed would keep xorshift at zero forever, so it is rejected. The int state takes the
	 * low 32 bits, or the high 32 bits when the low ones are zero: seed 0x100000000 gives intSeed
	 * 1.
	 */
	public XorShiftRandom(long seed) {
		super(seed);
		if (seed == 0) {
			throw new IllegalArgumentException("Seed zero not allowed");
		}
		this.longSeed = seed;
		this.intSeed = (int) seed != 0 ? (int) seed : (int) (seed >>> 32);
	}

	@Override
	protected int next(int bits) {
		int x = intSeed;
		x ^= (x << 13);
		x ^= (x >>> 7);
		intSeed = x ^= (x << 17);
		// Keeps the low `bits` bits of the new state; for bits 32 the long mask 0xFFFFFFFF keeps
		// the whole int.
		return (int) (x & ((1L << bits) - 1));
	}

	@Override
	public int nextInt() {
		int x = intSeed;
		x ^= (x << 13);
		x ^= (x >>> 7);
		intSeed = x ^= (x << 17);
		return x;
	}

	@Override
	public long nextLong() {
		long x = longSeed;
		x ^= (x << 21);
		x ^= (x >>> 35);
		longSeed = x ^= (x << 4);
		return x;
	}

	@Override
	public int nextInt(int n) {
		if (n <= 0) {
			throw new IllegalArgumentException("n must be positive");
		}
		int x = intSeed;
		x ^= (x << 13);
		x ^= (x >>> 7);
		x = intSeed = x ^= (x << 17);

		// Still advances the state when n is 1, even though the answer is always 0.
		if ((n & -n) == n) {// i.e., n is a power of 2
			if (n == 1) {
				return 0;
			}
			int r = 0;
			// s = log2(n)
			int s = ((n & ~0xffff) != 0) ? 16 : 0;
			if ((n & ~0xff00ff) != 0) {
				s += 8;
			}
			if ((n & 0xf0f0f0f0) != 0) {
				s += 4;
			}
			if ((n & 0xcccccccc) != 0) {
				s += 2;
			}
			if ((n & 0xaaaaaaaa) != 0) {
				s++;
			}
			int m = n - 1;
			int i = 32;
			// Folds the state into s-bit chunks by xor. For s = 3 the loop runs ten times, mixing
			// the low 30 bits into a result below n.
			while (i >= s) {
				r ^= (x & m);
				x >>>= s;
				i -= s;
			}
			return r;
		} else {// unbiased n-way
			// Clears the sign bit so the remainder lies in 0..n-1.
			return (0x7fffffff & x) % n;
		}
	}

	@Override
	public float nextFloat() {
		int x = this.intSeed;
		x ^= (x << 13);
		x ^= (x >>> 7);
		x = this.intSeed = x ^= (x << 17);
		// Scales the low 24 bits into [0, 1) by dividing by 2^24.
		return (x & 0xffffff) / ((float) (1 << 24));
	}

	@Override
	public double nextDouble() {
		long x = longSeed;
		x ^= (x << 21);
		x ^= (x >>> 35);
		x = longSeed = x ^= (x << 4);
		// Scales the low 53 bits of the long state into [0, 1) by dividing by 2^53.
		return (x & 0x1fffffffffffffl) / ((double) (1l << 53));
	}

	public float nextFloatInRange(float min, float max) {
		// Example: min 2, max 5 and nextFloat 0.5 give 2 + 0.5 * 3 = 3.5.
		return nextFloat() * (max - min) + min;
	}

	@Override
	public double nextGaussian() {
		// polar method, producing two values at a time
		if (haveNextNextGaussian) {
			haveNextNextGaussian = false;
			return nextNextGaussian;
		} else {
			double v1, v2, s;
			do {
				v1 = 2 * nextDouble() - 1; // between -1.0 and 1.0
				v2 = 2 * nextDouble() - 1; // between -1.0 and 1.0
				s = v1 * v1 + v2 * v2;
			} while (s >= 1 || s == 0);
			double multiplier = StrictMath.sqrt(-2 * StrictMath.log(s) / s);
			// Both coordinates yield normal values; the second is cached for the next call.
			nextNextGaussian = v2 * multiplier;
			haveNextNextGaussian = true;
			return v1 * multiplier;
		}
	}

}
