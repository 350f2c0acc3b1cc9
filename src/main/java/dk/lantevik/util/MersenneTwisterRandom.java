package dk.lantevik.util;

import java.util.Random;

/**
 * Mersenne Twister random scheme, wrapped as a java.util.Random.
 *
 */
public class MersenneTwisterRandom extends Random {

	// CHECKSTYLE:OFF
	// serial version uid
	private static final long serialVersionUID = -515082678588212038L;
	private static final int PART_BITS1 = 11;
	private static final int PART_BITS2 = 7;
	private static final int PART_BITS3 = 15;
	private static final int PART_BITS4 = 18;
	private static final int POW_2_D = 624;
	private static final int POW_2_M = 397;
	private static final int POW_2_N = 1;
	private static final int PART_MASK1 = 0x9d2c5680; // binary: 1001 1101 0010 1100 0101 0110 1000 0000
	private static final int PART_MASK2 = 0xefc60000; // binary: 1110 1111 1100 0110 0000 0000 0000 0000
	// magic vector a
	private static final int[] MAG01 = { 0x0, 0x9908b0df };
	// CHECKSTYLE:ON

	private int[] mt; // size: POW_2_D: the state vector
	/**
	 * mti, mt and seedBuffer have no initialisers: Random's constructor already calls setSeed, and
	 * an initialiser would reset that state once super returns.
	 */
	private int mti;
	private boolean compat = false;
	private transient int[] seedBuffer; // re-used buffer for the two seed ints

	public MersenneTwisterRandom() {
		// seeded by Random's constructor, with 'compat' false
	}

	public MersenneTwisterRandom(long seed) {
		super(seed);
	}

	/**
	 * Compatibility feature constructor.
	 *
	 * @param compat
	 *            if true the PRNG is seeded with 5489 and setSeed uses the plain int seeding; otherwise it is seeded from System.nanoTime().
	 */
	public MersenneTwisterRandom(boolean compat) {
		// super(0l) already seeds through setSeed while compat is still false; the state is
		// rebuilt once compat is set.
		super(0l);
		this.compat = compat;
		setSeed(this.compat ? 5489l : System.nanoTime());
	}

	/**
	 * Seeds this PRNG using the given seed bytes, converted to ints little-endian and used as seed ints.
	 *
	 * @param seed
	 *            Seed bytes to initialise from.
	 * @throws IllegalArgumentException
	 *             if seed array is empty
	 */
	public MersenneTwisterRandom(byte[] seed) {
		super(0l);
		setSeedFromBytes(seed);
	}

	public MersenneTwisterRandom(int[] keys) {
		super(0l);
		initByArray(keys); // re-seeds after the seeding done by super(0l)
	}

	// allocates or re-uses the state vector and fills it from an int seed
	private final void initializeState(int seed) {
		if (mt == null) {
			mt = new int[POW_2_D];
		}

		mt[0] = seed;
		for (mti = POW_2_N; mti < POW_2_D; mti++) {
			// mti finishes at 624, so the first next() regenerates the whole block.
			mt[mti] = (1812433253 * (mt[mti - 1] ^ (mt[mti - 1] >>> 30)) + mti);
		}
	}

	@Override
	public final void setSeed(long seed) {
		if (this.compat) {
			initializeState((int) seed);
		} else {
			if (seedBuffer == null) {
				seedBuffer = new int[2];
			}

			// Low word first, e.g. seed 0x100000002L gives {2, 1}.
			seedBuffer[0] = (int) seed;
			seedBuffer[1] = (int) (seed >>> 32);

			initByArray(seedBuffer);
		}
	}

	/**
	 * Seeds the PRNG with a seed byte array, that is converted for use in the Mersenne Twister.
	 *
	 * @param seed
	 *            the seed bytes array
	 */
	public final void setSeedFromBytes(byte[] seed) {
		// An empty byte array yields no ints, so initByArray throws IllegalArgumentException.
		initByArray(bytesToInts(seed));
	}

	/**
	 * Seeds the PRNG from an int array.
	 *
	 * @param seedArray
	 *            int[] seed array
	 */
	public final void initByArray(int[] seedArray) {
		final int seedLength = seedArray.length;
		if (seedLength == 0) {
			throw new IllegalArgumentException("Seed buffer may not be empty");
		}

		// At least 624 mixing steps; a longer seed runs one step per key, and shorter seeds reuse
		// their keys cyclically.
		int maxKeys = POW_2_D > seedLength ? POW_2_D : seedLength;

		int i, j;
		initializeState(19650218);
		i = POW_2_N;
		j = 0;

		for (int j0 = maxKeys; j0 > 0; j0--) {
			mt[i] = (mt[i] ^ ((mt[i - 1] ^ (mt[i - 1] >>> 30)) * 1664525)) + seedArray[j] + j; // non linear
			i++;
			j++;
			if (i >= POW_2_D) {
				// On wrap, the last word is copied into slot 0 and mixing resumes at index 1.
				mt[0] = mt[POW_2_D - 1];
				i = POW_2_N;
			}
			if (j >= seedLength) {
				j = 0;
			}
		}

		for (int k = POW_2_D - 1; k > 0; k--) {
			mt[i] = (mt[i] ^ ((mt[i - 1] ^ (mt[i - 1] >>> 30)) * 1566083941)) - i; // non linear
			if (++i >= POW_2_D) {
				mt[0] = mt[POW_2_D - 1];
				i = POW_2_N;
			}
		}

		mt[0] = Integer.MIN_VALUE; // MSB is 1; assuring non-zero initial array
	}

	/*
	 * This is using the Mersenne Twister method.
	 */
		@Override
	protected final int next(int bits) {
		int y;

		if (mti >= POW_2_D) { // generate POW_2_D words (624) at a time

			// In the following, each comparison and use of y is done against each of the first 623 binary representations
			// of the members of the mt array.
			// If the binary representation member is even the bitwise AND with 1 is 0 else 1 thus the value in bracket is either 0x0 or 0x9908b0df
			int kk;
			for (kk = 0; kk < POW_2_D - POW_2_M; kk++) {
				// Top bit of this word joined with the low 31 bits of the next.
				y = (mt[kk] & 0x80000000) | (mt[kk + 1] & 0x7fffffff);
				mt[kk] = mt[kk + POW_2_M] ^ (y >>> 1) ^ MAG01[y & 0x1];
			}
			// Here kk + 397 - 624 indexes words the first loop has already regenerated.
			for (; kk < POW_2_D - 1; kk++) {
				y = (mt[kk] & 0x80000000) | (mt[kk + 1] & 0x7fffffff);
				mt[kk] = mt[kk + (POW_2_M - POW_2_D)] ^ (y >>> 1) ^ MAG01[y & 0x1];
			}
			// The last word pairs with mt[0] to close the ring.
			y = (mt[POW_2_D - 1] & 0x80000000) | (mt[0] & 0x7fffffff);
			mt[POW_2_D - 1] = mt[POW_2_M - 1] ^ (y >>> 1) ^ MAG01[y & 0x1];

			mti = 0;
		}

		y = mt[mti++];
		// tempering:
		y ^= y >>> PART_BITS1;
		y ^= (y << PART_BITS2) & PART_MASK1;
		y ^= (y << PART_BITS3) & PART_MASK2;
		y ^= (y >>> PART_BITS4);

		// Returns the top bits: bits 32 returns the whole word, bits 1 only the top bit.
		return y >>> (32 - bits);
	}

	/**
	 * Converts a number of bytes to integers to be used as input by the various setSeed methods.
	 *
	 * @param bytes
	 *            Byte array to convert to int seeds. Will be extended with 0 bytes to fill up 4-byte int chunks.
	 * @return Generated array of ints for use with initByArray or setSeedsFromBytes.
	 */
	public static int[] bytesToInts(byte[] bytes) {
		final int bytesLength = bytes.length;
		// e.g. 5 bytes round up to 2 ints.
		final int intsLength = (bytes.length + 4 - 1) >>> 2; // round up to whole 4-byte ints
		final int[] ints = new int[intsLength];
		for (int i = 0; i < intsLength;) {
			int intBytesPart = (i + 1) << 2; // calculate length of ints-represented part of seed
			if (intBytesPart > bytesLength) {
				intBytesPart = bytesLength;
			}
			int ln = intBytesPart - 1;
			// Each int is assembled little-endian from the top of its 4-byte chunk down; bytes
			// {1,2,3,4,5} give {0x04030201, 0x05}.
			int n = bytes[ln] & 0xFF; // & 0xFF reads the byte as unsigned
			while ((ln & 3) != 0) {
				n = (n << 8) | (bytes[--ln] & 0xFF);
			}
			ints[i++] = n;
		}
		return ints;
	}
}
