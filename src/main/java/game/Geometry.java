/*
 * Provides 2D float geometry: the direction angle of a vector, the squared distance from a point
 * to a segment, the intersection of two lines, and a squared distance between two segments. Each
 * MutableVector2 overload unpacks the coordinates and calls its float version.
 * segmentIntersectionDistance builds on lineIntersection and pointSegmentDistanceSquared.
 * lineIntersection writes into a static scratch LineIntersection that every call shares, and
 * segmentIntersectionDistance copies that result into the caller's object.
 */
package game;

public class Geometry {

	/**
	 * Returns the angle in radians of the vector from (x0,y0) to (x1,y1), measured from the
	 * positive x axis, in [-π, π]. acos gives [0, π] and the sign of dy picks the half-plane.
	 * Coincident points give NaN. Example: (0,0) to (0,-1) gives acos(0) = π/2, negated to -π/2.
	 */
	public static float vectorAngle(float x0, float y0, float x1, float y1) {
		float dx = x1 - x0;
		float dy = y1 - y0;

		final float magnitude = (float) Math.sqrt(dx * dx + dy * dy);
		float result;
		if (magnitude > 0) {
			result = (float) Math.acos(dx / magnitude);
			// An angle outside [0, π], or a NaN or infinite angle, throws IllegalStateException
			// with every input and intermediate in the message.
			if (result < 0 || result > 3.1415927f || Float.isNaN(result) || Float.isInfinite(result)) {
				throw new IllegalStateException("Computed angle was: " + result + " arguments were: " + x0 + "," + y0 + ";"
						+ x1 + "," + y1 + ", intermediates: dx=" + dx + ", dy=" + dy
						+ ", distance=" + magnitude);
			}
			if (dy < 0) {
				result = -result;
			}
		} else {
			result = Float.NaN;
		}
		return result;
	}

	/**
	 * Distance from a point ("the end point") to a finite line segment source a -> destination b
	 *
	 * @param a   source-point
	 * @param b   destination-point
	 * @param end end point
	 * @return the squared distance
	 */
	public static float pointSegmentDistanceSquared(MutableVector2 a, MutableVector2 b, MutableVector2 end) {
		return pointSegmentDistanceSquared(a.getX(), a.getY(), b.getX(), b.getY(), end.getX(), end.getY());
	}

	/**
	 * Projects the point onto the segment's line as scale = dot(P-A, B-A) / |B-A|², clamps that to
	 * the segment, and returns the squared distance to the nearest point. Example: A=(0,0),
	 * B=(2,0), P=(1,1) gives scale 0.5, nearest point (1,0), result 1. P=(3,1) gives scale 1.5,
	 * which clamps to B, result 2.
	 */
	public static float pointSegmentDistanceSquared(float ax, float ay, float bx, float by, float xEnd, float yEnd) {
		float abX = xEnd - ax;
		float abY = yEnd - ay;
		float bDx = bx - ax;
		float bDy = by - ay;
		final float denominator = bDx * bDx + bDy * bDy;

		float result;
		// A zero-length segment has no direction, so the distance is measured to A alone.
		if (denominator == 0.0f) {
			result = abX * abX + abY * abY;
		} else {
			float scale = (abX * bDx + abY * bDy) / denominator;

			float vx;
			float vy;

			if (scale < 0) {
				vx = ax;
				vy = ay;
			} else if (scale >= 1) {
				vx = bx;
				vy = by;
			} else {
				vx = ax + scale * bDx;
				vy = ay + scale * bDy;
			}

			float diffx = xEnd - vx;
			float diffy = yEnd - vy;

			result = diffx * diffx + diffy * diffy;
		}
		return result;
	}

	/**
	 * @param p1 endpoint one of line one
	 * @param p2 endpoint two of line one
	 * @param p3 endpoint one of line two
	 * @param p4 endpoint two of line two
	 */
	public static LineIntersection lineIntersection(MutableVector2 p1, MutableVector2 p2, MutableVector2 p3,
	                                                MutableVector2 p4, LineIntersection info) {
		return lineIntersection(p1.getX(), p1.getY(), p2.getX(), p2.getY(), p3.getX(), p3.getY(), p4.getX(), p4.getY(), info);
	}

	/**
	 * Writes into info and returns it. s is the position along line one (0 at p1, 1 at p2) and t
	 * the position along line two; values outside [0, 1] mean the lines meet beyond the segment
	 * ends. Example: (0,0)-(2,0) against (1,-1)-(1,1) gives perpDot -4, s = t = 0.5, point (1,0).
	 */
	public static LineIntersection lineIntersection(float x1, float y1, float x2, float y2, float x3, float y3,
	                                                float x4, float y4, LineIntersection info) {
		float p1p2DifferenceX = x2 - x1;
		float p1p2DifferenceY = y2 - y1;
		float p3p4DifferenceX = x4 - x3;
		float p3p4DifferenceY = y4 - y3;
		float perpL1_dot_L2 = p1p2DifferenceY * p3p4DifferenceX - p1p2DifferenceX * p3p4DifferenceY;
		info.perpDot = perpL1_dot_L2;

		// Zero also covers collinear and zero-length segments. The distance checks p3 and p4
		// against segment one, and p1 against segment two.
		if (perpL1_dot_L2 == 0) {
			// Parallel lines: use the smallest endpoint-to-segment distance
			float segdist = Math.min(pointSegmentDistanceSquared(x1, y1, x2, y2, x3, y3), pointSegmentDistanceSquared(
					x1, y1, x2, y2, x4, y4));
			segdist = Math.min(pointSegmentDistanceSquared(x3, y3, x4, y4, x1, y1), segdist);

			// markParallel sets only parallel and parallelDistance; s, t and the point keep the
			// values info held before.
			info.markParallel(segdist);
		} else {
			float deltaBetweenEndpoints1X = x1 - x3;
			float deltaBetweenEndpoints1Y = y1 - y3;
			float s = (p3p4DifferenceY * deltaBetweenEndpoints1X - p3p4DifferenceX * deltaBetweenEndpoints1Y)
					/ perpL1_dot_L2;
			float t = (p1p2DifferenceY * deltaBetweenEndpoints1X - p1p2DifferenceX * deltaBetweenEndpoints1Y)
					/ perpL1_dot_L2;
			float pointX = x1 + (s * p1p2DifferenceX);
			float pointY = y1 + (s * p1p2DifferenceY);
			info.setResult(s, t, pointX, pointY);
		}
		return info;
	}

	/**
	 * @param l1_X1Y1_vector endpoint one of line one
	 * @param l1_X2Y2_vector endpoint two of line one
	 * @param l2_X1Y1_vector endpoint one of line two
	 * @param l2_X2Y2_vector endpoint two of line two
	 */
	public static float segmentIntersectionDistance(MutableVector2 l1_X1Y1_vector, MutableVector2 l1_X2Y2_vector,
	                                                MutableVector2 l2_X1Y1_vector, MutableVector2 l2_X2Y2_vector,
	                                                LineSegmentIntersection info) {

		return segmentIntersectionDistance(l1_X1Y1_vector.getX(), l1_X1Y1_vector.getY(), l1_X2Y2_vector.getX(), l1_X2Y2_vector.getY(),
				l2_X1Y1_vector.getX(), l2_X1Y1_vector.getY(), l2_X2Y2_vector.getX(), l2_X2Y2_vector.getY(), info);
	}

	/**
	 * Returns a squared distance, or 0 when both parameters lie in [0, 1], and stores the same
	 * value in info.parallelDistance. When only one parameter is in range, the other segment's
	 * endpoint, chosen by the sign of its parameter, is measured against the in-range segment.
	 * Example: (0,0)-(2,0) against (1,1)-(1,3) gives s = 0.5 and t = -0.5, so (1,1) is measured
	 * against segment one, giving 1.
	 */
	public static float segmentIntersectionDistance(float l1_X1, float l1_Y1, float l1_X2, float l1_Y2, float l2_X1,
	                                                float l2_Y1, float l2_X2, float l2_Y2, LineSegmentIntersection info) {

		LineIntersection segmentInfo = lineIntersection(l1_X1, l1_Y1, l1_X2, l1_Y2, l2_X1, l2_Y1, l2_X2, l2_Y2,
				scratchLineIntersection);

		// The copy is taken before branching because the next call to this method overwrites the
		// scratch object.
		info.copyFrom(segmentInfo);

		float distance;
		if (segmentInfo.parallel) {
			distance = segmentInfo.parallelDistance;
			info.parallelDistance = distance;
		} else {
			float s = segmentInfo.paramS;
			float t = segmentInfo.paramT;
			if (0 <= s && s <= 1 && 0 <= t && t <= 1) {
				distance = 0; // intersection, proper, inside the segments
				info.parallelDistance = distance;
			} else {
				if (0 <= s && s <= 1) {
					// inside the first segment, outside the second
					if (t < 0) {
						distance = pointSegmentDistanceSquared(l1_X1, l1_Y1, l1_X2, l1_Y2, l2_X1, l2_Y1);
						info.parallelDistance = distance;
					} else {
						distance = pointSegmentDistanceSquared(l1_X1, l1_Y1, l1_X2, l1_Y2, l2_X2, l2_Y2);
						info.parallelDistance = distance;
					}
				} else if (0 <= t && t <= 1) {
					// inside the second segment, outside the first
					if (s < 0) {
						distance = pointSegmentDistanceSquared(l2_X1, l2_Y1, l2_X2, l2_Y2, l1_X1, l1_Y1);
						info.parallelDistance = distance;
					} else {
						distance = pointSegmentDistanceSquared(l2_X1, l2_Y1, l2_X2, l2_Y2, l1_X2, l1_Y2);
						info.parallelDistance = distance;
					}
				} else {
					// both out of range
					float dist1;
					if (s < 0) {
						dist1 = pointSegmentDistanceSquared(l1_X1, l1_Y1, l1_X2, l1_Y2, l2_X1, l2_Y1);
					} else {
						dist1 = pointSegmentDistanceSquared(l1_X1, l1_Y1, l1_X2, l1_Y2, l2_X2, l2_Y2);
					}

					float dist2;
					if (t < 0) {
						dist2 = pointSegmentDistanceSquared(l2_X1, l2_Y1, l2_X2, l2_Y2, l1_X2, l1_Y2);
					} else {
						dist2 = pointSegmentDistanceSquared(l2_X1, l2_Y1, l2_X2, l2_Y2, l1_X1, l1_Y1);
					}
					distance = Math.min(dist1, dist2);

					info.parallelDistance = distance;
				}
			}
		}
		return distance;
	}

	private static LineIntersection scratchLineIntersection = new LineIntersection();
	private static LineSegmentIntersection scratchSegmentIntersection = new LineSegmentIntersection();
}
