/*
 * Static numeric helpers: tolerance checks, clamping that accepts bounds in either order,
 * significant-digit rounding, power-of-two tests, linear interpolation over MutableVector2 curves,
 * and weighted random choice. Curve sampling walks the points in array order and assumes ascending
 * x.
 */
package game;

import java.util.Random;

public class MathUtils {
  /**
   * Checks if a value is within the given range.
   * 
   * @param value
   *            The value in question
   * @param reference
   *            The reference value about which the value needs to be within a
   *            distance of epsilon
   * @param epsilon
   *            The distance with which
   * @return True if the value is within the range acc. to epsilon
   */
	public static final boolean isWithin(float value, float reference, float epsilon) {
		// The bound is exclusive: value 1.5, reference 1 and epsilon 0.5 give false. Any NaN input
		// also gives false.
		float distanceBetweenTheValues = value - reference;
		
		// if direction is positive
		if (distanceBetweenTheValues >= 0f)
			return distanceBetweenTheValues < epsilon;
		// if direction is negative
		else
			return -distanceBetweenTheValues < epsilon;
	}
  
  public static final int abs(int num) {
    if (num >= 0) {
      return num;
    } else {
      // Negating MIN_VALUE would overflow back to itself, so the largest int is returned instead.
      if (num == Integer.MIN_VALUE) {
        return Integer.MAX_VALUE;
      } else {
        return -num;
      }
    }
  }
  
	public static final int clampInt(int v, int min, int max) {
		if (min <= max) {
			if (v < min)
				return min;
			else if (v > max) {
				return max;
			} else
				return v;
		} else {
			// Reversed bounds are swapped: clampInt(15, 10, 0) clamps to [0, 10] and returns 10.
			return clampInt(v, max, min);
		}
	}
  
  public static float roundTo(float f, int scale)
  {
    float temp = 1.0F;
    float divisor = 1.0F;
    if ((f == 0.0F) || (Float.isNaN(f)) || (Float.isInfinite(f))) {
      return f;
    }
    // For f = 123.456 and scale 2: log10 is about 2.09, its ceiling is 3, the divisor is 0.1, the
    // rounded value is 12 and the result is about 120.
    divisor = (float)Math.pow(10.0D, scale - (int)(float)Math.ceil((float)Math.log10(f < 0.0F ? -f : f)));
    // With scale 0 the result is plus or minus one over the divisor, which is the power of ten at
    // or above |f|: 123.456 gives 1000.
    temp = scale != 0 ? Math.round(f * divisor) : f > 0.0F ? 1L : 0.0F - 1L;
    

    f = temp / divisor;
    
    return f;
  }
  
  public static final long clampLong(long v, long min, long max)
  {
    if (min <= max) {
      if (v < min)
        return min;
      if (v > max)
        return max;
      return v;
    }
    return clampLong(v, max, min);
  }
  
	public static final float clampFloat(float f, float min, float max) {
		if (min <= max) {
			if (f < min) {
				return min;
			} else if (f > max) {
				return max;
			} else {
				return f;
			}
		} else {
			// Reached only when a bound is NaN, because then neither min <= max nor min > max
			// holds. A NaN f with valid bounds is returned unchanged.
			if (!(min > max)) {
				throw new IllegalArgumentException("Rounded value=" + roundTo(f, 1)
						+ ", min=" + roundTo(min, 1) + ", max=" + roundTo(max, 1));
			}
			return clampFloat(f, max, min);
		}
	}
	
	public static boolean inRange(int number, int lowerBound, int upperBound) {
		return number >= lowerBound && number <= upperBound;
	}
	
	public static boolean inRangeFloat(float f, float lowerBound, float upperBound) {
		return f >= lowerBound && f <= upperBound;
	}
	
	/**
	 * Checks whether a value is a power of two. 
	 * 
	 * @param n The number to check, should be positive
	 */
	public static boolean isPowerOfTwo(int n) {
		// A power of two has one set bit, which subtracting 1 clears: 8 & 7 is 0, but 6 & 5 is 4.
		return n > 0 && ((n - 1 & n) == 0);
	}
	
	public static int nextPowerOfTwo(int v) {
		if (v < 1)
			v = 1;
		// Copies the top set bit into every lower bit, then adds one. 5 becomes 4, then 7, then 8,
		// and 8 stays 8. Inputs below 1 give 1, and inputs above 2^30 overflow to
		// Integer.MIN_VALUE.
		v--;
		v |= v >> 1;
		v |= v >> 2;
		v |= v >> 4;
		v |= v >> 8;
		v |= v >> 16;
		v++;
		return v;
	}
  
  public static float sampleCurve(float f, MutableVector2[] points, boolean clamp)
  {
    for (int i = 1; i < points.length; i++) {
      // Picks the first segment whose end x exceeds f, or else the last segment. Without clamp, an
      // f outside the curve is extrapolated from the end segments. Fewer than two points throw
      // below.
      if ((points[i].getX() > f) || (i == points.length - 1)) {
        MutableVector2 b1 = points[(i - 1)];
        MutableVector2 b2 = points[i];
        if (b1.getX() == b2.getX()) {
          throw new IllegalStateException(b1 + "," + b2 + ", equal at x");
        }
        
        if (clamp) {
          return lerpBetween(f, b1, b2);
        }
        return lerpValue(f, b1, b2);
      }
    }
    

    throw new IllegalArgumentException("Points list must contain at least two elements");
  }
  
  public static float sampleCurve(float f, MutableVector2[] points)
  {
	  float result;
	    
	  for (int i = 1; i < points.length; i++) {
	      if (points[i].getX() > f) {
	        final MutableVector2 b1 = points[(i - 1)];
	        final MutableVector2 b2 = points[i];
	        result = lerpBetween(f, b1, b2);
	        return result;
	      }
	    }
	    
	    // Past the last x the last y is returned, and below the first x lerpBetween clamps to the
	    // first y. Points (0,0) and (10,100) give 25 at f = 2.5 and 100 at f = 20.
	    result = points[(points.length - 1)].getY();
	    
	 
	    return result;
  }
  
  public static float lerpBetween(float f, MutableVector2 v1, MutableVector2 v2)
  {
    return lerpValue(clampFloat(f, v1.getX(), v2.getX()), v1, v2);
  }
  
  public static float lerpValue(float f, MutableVector2 d1, MutableVector2 d2)
  {
    return (f - d1.getX()) / (d2.getX() - d1.getX()) * (d2.getY() - d1.getY()) + d1.getY();
  }
  
  public static void setLerpPoint(float f, MutableVector2 d2, MutableVector2 v2, MutableVector2 v)
  {
    float dx = v2.getX() - d2.getX();
    float dy = v2.getY() - d2.getY();
    v.set(dx * f + d2.getX(), dy * f + d2.getY());
  }
  
  public static int weightedRandomIndex(int[] weights, Random random)
  {
    float total = 0.0F;
    float rValue = 0.0F;
    for (int i = 0; i < weights.length; i++) {
      if (weights[i] < 0) {
        throw new IllegalStateException("negative weight not allowed");
      }
      total += weights[i];
    }
    rValue = random.nextFloat() * total;
    float sum = 0.0F;
    for (int i = 0; i < weights.length; i++) {
      sum += weights[i];
      // Weights {1, 3} give a total of 4: a draw in [0, 1] returns 0, and a higher draw returns 1.
      // All-zero weights return index 0, and an empty array throws below.
      if (sum >= rValue)
        return i;
    }
    throw new IllegalStateException("Unable to select random weigthed number, input array size: " + weights.length);
  }
}
