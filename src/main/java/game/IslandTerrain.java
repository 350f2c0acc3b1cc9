/*
 * Builds an island's terrain from a list of arc sizes. buildSurface chains half-sine arcs into a
 * dense surface path with fixed lead-in and run-out shapes, and records turning points and key
 * positions as it goes. simplifyPoints thins that path into the outline, and computeOffsets
 * derives a parallel inner outline shifted by the sprite width. Optional island objects are
 * generated last, from the finished terrain, and the query methods read heights from the
 * turning-point lists and bounds from the outline.
 */
package game;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.slideandfly.components.islands.IslandObject;

import java.util.ArrayList;
import java.util.Random;

/**
 * Stores an island's geometry data
 */
public final class IslandTerrain extends ObjectBase {
	/**
	 * Holds the points where arc heights turn from positive to negative, in x order. buildSurface
	 * always appends a final point, so this list is never empty.
	 */
	public  MutableVector2[] topPoints;
	/**
	 * Holds the points where arc heights turn from negative to positive, in x order.
	 */
	public  MutableVector2[] bottomPoints;
	public  IslandObject[] islandObjects;
	/**
	 * The surface sample reached after the last input arc; containsX uses its x as the exclusive
	 * upper limit.
	 */
	private  MutableVector2 startPoint;
	/**
	 * The last surface sample of the 1050 by -400 run-out arc.
	 */
	private  MutableVector2 endPoint;
	public  final ArrayList<MutableVector2> points;
	public  final MutableVector2[] pointsCopy;
	public  final Island outline;
	public  final Island innerOutline;
	/**
	 * Holds one flag per outline point, set by computeOffsets for the inner points; the first and
	 * last flags stay false.
	 */
	public  final boolean[] flags;
	public  final ColorPalette noise;
	private  final MutableVector2 leftBound = new MutableVector2();
	private  final MutableVector2 rightBound = new MutableVector2();
	private  final MutableVector2 originPoint = new MutableVector2();
	/**
	 * The height passed to the previous addArc call, starting at 0, used to detect a sign change
	 * from one arc to the next.
	 */
	private float lastSlope;
	public final float width;
	
	/**
	 * Each entry of islandPoints is read as the width and height of one arc, and rng is used only
	 * when generatePowerups is set.
	 */
	public IslandTerrain(float startX, float startY, float spriteWidth, ArrayList<MutableVector2> islandPoints, boolean generatePowerups, Random rng, ColorPalette colors) {
		this.noise = colors;
		width = spriteWidth;
		points = islandPoints;
		pointsCopy = null;

		// The threshold is compared with the sine of the turn angle, so 0.03 drops points where
		// the path bends by less than about 1.7 degrees.
		float epsilon = 0.03f;
		ArrayList<MutableVector2> simplifiedPoints = simplifyPoints(buildSurface(startX, startY, islandPoints), epsilon);
		// keep the point count within 32767 by simplifying more
		while (simplifiedPoints.size() > 32767) {
			simplifiedPoints = simplifyPoints(simplifiedPoints, epsilon += 0.01f);
		}

		outline = new Island(simplifiedPoints);
		innerOutline = new Island(outline.pointCount);
		flags = new boolean[outline.pointCount];

		// Shifts the outline by spriteWidth into innerOutline and fills one turn flag per point.
		computeOffsets(spriteWidth, outline.points, innerOutline.points, flags);
		if (generatePowerups) {
			spawnObjects(rng);
		} else {
			islandObjects = new IslandObject[0];
		}
	}
	
	public MutableVector2 initialize() {
		return startPoint;
	}

	public MutableVector2 getEndPoint() {
		return endPoint;
	}

	/**
	 * Clock time from which a flyer that has left this island is moved on to the next one.
	 */
	public float getLaunchTime() {
		return GLRegistry.scaleTimer.getScale();
	}

	public float getStartX() {
		return outline.points[0].getX();
	}

	public float getEndX() {
		MutableVector2[] ps = outline.points;
		return ps[ps.length - 1].getX();
	}

	public MutableVector2 getOriginPoint() {
		return originPoint;
	}

	public MutableVector2 getLeftBound() {
		return leftBound;
	}

	public MutableVector2 getRightBound() {
		return rightBound;
	}

	/**
	 * Builds the dense surface from arcs that start 600 units left of and 600 units below the
	 * start position, and fills topPoints, bottomPoints and the key points as a side effect. Every
	 * addArc call advances lastPoint.
	 */
	private ArrayList<MutableVector2> buildSurface(float startX, float startY, ArrayList<MutableVector2> islandPoints) {
		ArrayList<MutableVector2> topPointList = new ArrayList<MutableVector2>(islandPoints.size() + 100);
		ArrayList<MutableVector2> bottomPointList = new ArrayList<MutableVector2>(islandPoints.size() + 100);
		ArrayList<MutableVector2> surfacePointList = new ArrayList<MutableVector2>(islandPoints.size() * 20);

		MutableVector2 lastPoint = new MutableVector2(startX - 600, startY - 600);
		// Three rising 200 by 200 arcs climb from the offset start back to the start position,
		// since 3 × 200 − 600 = 0.
		addArc(surfacePointList, topPointList, bottomPointList, 200f, 200f, lastPoint);
		addArc(surfacePointList, topPointList, bottomPointList, 200f, 200f, lastPoint);
		addArc(surfacePointList, topPointList, bottomPointList, 200f, 200f, lastPoint);

		boolean originReached = false;

		for (int i = 0; i < islandPoints.size(); i++) {
			MutableVector2 point = islandPoints.get(i);
			if (pointsCopy != null) {
				pointsCopy[i] = new MutableVector2(lastPoint);
			}

			// On the first arc with negative height both turning-point lists are cleared, so they
			// only hold points from there on; originPoint records where that arc begins.
			if (!originReached && point.getY() < 0) {
				originPoint.set(lastPoint);
				originReached = true;
				bottomPointList.clear();
				topPointList.clear();
			}
			addArc(surfacePointList, topPointList, bottomPointList, point.getX(), point.getY(), lastPoint);
		}

		startPoint = new MutableVector2(surfacePointList.get(surfacePointList.size() - 1));
		
		// After the input arcs comes the run-out: fourteen 265 by -105 arcs, then leftBound, a
		// 1050 by -400 arc ending in endPoint, a 1200 by 450 rise ending in rightBound, and four
		// 127 by -135 arcs.
		for (int i = 0; i < 14; i++) {
			addArc(surfacePointList, topPointList, bottomPointList, 265, -105, lastPoint);
		}

		leftBound.set(lastPoint);

		addArc(surfacePointList, topPointList, bottomPointList, 1050, -400, lastPoint);
		endPoint = new MutableVector2(surfacePointList.get(surfacePointList.size() - 1));

		addArc(surfacePointList, topPointList, bottomPointList, 1200, 450, lastPoint);
		rightBound.set(lastPoint);
		addArc(surfacePointList, topPointList, bottomPointList, 127, -135, lastPoint);
		addArc(surfacePointList, topPointList, bottomPointList, 127, -135, lastPoint);
		addArc(surfacePointList, topPointList, bottomPointList, 127, -135, lastPoint);
		addArc(surfacePointList, topPointList, bottomPointList, 127, -135, lastPoint);
		// Closes the top list with the final path position, so top lookups past the last turning
		// point clamp to it.
		topPointList.add(new MutableVector2(lastPoint));

		topPoints = topPointList.toArray(new MutableVector2[0]);
		bottomPoints = bottomPointList.toArray(new MutableVector2[0]);

		return surfacePointList;
	}

	/**
	 * Appends width/5 samples of a half sine running from the current y toward y + height, then
	 * moves lastPoint by (width, height). The end point itself is left to be the first sample of
	 * the next arc.
	 */
	void addArc(ArrayList<MutableVector2> surfacePointList, ArrayList<MutableVector2> topPointList, ArrayList<MutableVector2> bottomPointList, float width, float height, MutableVector2 lastPoint) {

		// A sign change in height against the previous arc marks a turning point at the start of
		// this arc: positive to negative goes to the top list, negative to positive goes to the
		// bottom list. A zero height records nothing and resets the comparison.
		if (height < 0 && lastSlope > 0) {
			topPointList.add(new MutableVector2(lastPoint));
		}
		if (height > 0 && lastSlope < 0) {
			bottomPointList.add(new MutableVector2(lastPoint));
		}
		lastSlope = height;

		float segmentWidth = 5f;

		// The sample count is truncated; for example, width 127 gives 25 samples spaced 5.08
		// apart, and a width under 5 adds no samples.
		int points = (int) (width / segmentWidth);

		float x = width / points;
		float t = (float) Math.PI / points;

		float depth = height / 2f;
		float startY = lastPoint.getY();

		float angle = (float) -Math.PI / 2;

		float y;
		// The angle starts at -π/2 and steps by π/points, so y rises from startY to just short of
		// startY + height. For width 200 and height 200 this gives 40 samples, and sample 20 sits
		// at startY + 100.
		for (int i = 0; i < points; i++, angle += t) {
			y = startY + depth + ((float) Math.sin(angle)) * depth;
			surfacePointList.add(new MutableVector2(lastPoint.getX() + (x * i), y));
		}

		lastPoint.translate(width, height);
	}

	private void spawnObjects(Random rng) {
		IslandObjectGenerator generator = new IslandObjectGenerator(this);
		islandObjects = generator.generate(rng);
	}

	/**
	 * Drops repeated points and points where the path is nearly straight, i.e. where the cross product of the
	 * neighbouring segment directions is below minDot.
	 */
	private ArrayList<MutableVector2> simplifyPoints(ArrayList<MutableVector2> points, float minDot) {
		MutableVector2 currentSegment = new MutableVector2();
		MutableVector2 previousSegment = new MutableVector2();
		int keptPoints = 0;

		ArrayList<MutableVector2> resultPoints = new ArrayList<MutableVector2>(points.size());

		for (int i = 0; i < points.size(); i++) {
			MutableVector2 point = points.get(i);

			// keptPoints is read from the result size on each pass, because earlier passes may
			// have removed points.
			if ((keptPoints = resultPoints.size()) >= 1) {
				MutableVector2 lastPoint = resultPoints.get(keptPoints - 1);

				// A point equal to the last kept one replaces it, so a run of equal points
				// collapses to a single point.
				if (lastPoint.equals(point)) {
					resultPoints.remove(resultPoints.size() - 1);
				} else if (keptPoints >= 2) {
					MutableVector2 prevPoint = resultPoints.get(keptPoints - 2);
					currentSegment.setToDifference(prevPoint, lastPoint).normalize();
					previousSegment.setToDifference(lastPoint, point).normalize();
					// The absolute cross product of the two unit directions is the sine of the
					// turn at the last kept point; both a straight run and a full reversal give 0
					// and are dropped.
					float dot = Math.abs(previousSegment.cross(currentSegment));
					if (dot < minDot) {
						resultPoints.remove(resultPoints.size() - 1);
					}
				}
			}
			// The current point is always appended, so the final input point always survives.
			resultPoints.add(point);
		}

		return resultPoints;
	}

	/**
	 * Computes the line p0..pn shifted sideways by offset.
	 * 
	 * @param offset
	 *            The distance to shift by.
	 * @param points
	 *            Line points.
	 * @param destPoints
	 *            An array to receive computed points
	 * @param destPointFlags
	 *            An array to receive, per inner point, whether the shifted segments turn left there
	 */
	static final void computeOffsets(float offset, MutableVector2[] points, MutableVector2[] destPoints, boolean[] destPointFlags) {
		
		for (int i = 0; i < destPoints.length; i++) {
			destPoints[i] = new MutableVector2();
		}

		MutableVector2 prevSegmentVector = new MutableVector2();
		MutableVector2 nextSegmentVector = new MutableVector2();

		MutableVector2 prevParSegmentVector = new MutableVector2();
		MutableVector2 nextParSegmentVector = new MutableVector2();

		MutableVector2 prevParNormalVector = new MutableVector2();
		MutableVector2 nextParNormalVector = new MutableVector2();

		// n points, n-1 segments
		MutableVector2 prevParSegmentP0 = new MutableVector2();
		MutableVector2 prevParSegmentP1 = new MutableVector2();

		MutableVector2 nextParSegmentP0 = new MutableVector2();
		MutableVector2 nextParSegmentP1 = new MutableVector2();

		// With fewer than two points, only the new zero vectors are written.
		if (points.length >= 2) {
			// Consecutive equal points, exactly parallel neighbouring segments, or a left turn
			// whose intersection lies outside both segments each throw IllegalStateException. For
			// this reason the input comes from simplifyPoints, which removes duplicates and nearly
			// straight points first.
			if (points[1].equals(points[0])) {
				throw new IllegalStateException("equal at 1");
			}

			prevSegmentVector.setToDifference(points[0], points[1]);
			// The first shifted segment uses the left-rotated direction scaled to offset, and it
			// gives the first two destination points directly.
			prevParNormalVector.set(prevSegmentVector).rotateLeft().setLength(offset);

			destPoints[0].set(points[0]).add(prevParNormalVector);
			destPoints[1].set(points[1]).add(prevParNormalVector);

			prevParSegmentP0.set(destPoints[0]);
			prevParSegmentP1.set(destPoints[1]);

			final LineIntersection intersection = new LineIntersection();
			MutableVector2 p0;
			MutableVector2 p1;

			for (int i = 2; i < points.length; i++) { // p[i-1] is the previous point, p[i] the current one
				if (points[i].equals(points[i - 1])) {
					throw new IllegalStateException("equal at " + i);
				}

				p0 = points[i - 1];
				p1 = points[i];

				nextSegmentVector.setToDifference(p0, p1);

				nextParNormalVector.set(nextSegmentVector).rotateLeft().setLength(offset);

				nextParSegmentP0.set(p0).add(nextParNormalVector);
				nextParSegmentP1.set(p1).add(nextParNormalVector);

				// Each inner destination point is the place where the previous shifted line meets
				// the next one, which is the corner of the offset path.
				Geometry.lineIntersection(prevParSegmentP0, prevParSegmentP1, nextParSegmentP0, nextParSegmentP1, intersection);

				if (intersection.parallel) {
					throw new IllegalStateException("parallel at " + i + ", " + prevParSegmentP0 + "," + prevParSegmentP1 + "," + nextParSegmentP0 + ","
							+ nextParSegmentP1);
				}

				destPoints[i - 1].set(intersection.intersectionPoint);
				// If that corner does not lie strictly to the right of the previous destination
				// point, it is collapsed onto that point, so destination x values never decrease.
				if (destPoints[i - 2].getX() >= destPoints[i - 1].getX()) {
					destPoints[i - 1].set(destPoints[i - 2]);
				}

				prevParSegmentVector.setToDifference(prevParSegmentP0, prevParSegmentP1);
				nextParSegmentVector.setToDifference(nextParSegmentP0, nextParSegmentP1);

				// The flag is true where the shifted path turns left at this point.
				destPointFlags[i - 1] = prevParSegmentVector.isLeftOf(nextParSegmentVector);
				if (destPointFlags[i - 1] && intersection.paramS > 1 && intersection.paramT < 0) {
					prevSegmentVector.setToDifference(points[i - 2], points[i - 1]);
					throw new IllegalStateException(
							"CCW point but outside endpoint s or t (probably caused by almost parallel lines (see intersection.perpL1_dot_L2)): "
									+
									"\n " + intersection +
									"\n, seg ccw==" + prevSegmentVector.isLeftOf(nextSegmentVector) +
									"\n, par seg ccw==" + (prevParSegmentVector.isLeftOf(nextParSegmentVector)) +
									"\n, prevSegVector=" + prevSegmentVector +
									"\n, nextSegVector=" + nextSegmentVector +
									"\n, prevSegVector.dotPerpNormalized(nextSegVector)=" + prevSegmentVector.sinAngleTo(nextSegmentVector) +
									"\n, prevParSegVector=" + prevParSegmentVector +
									"\n, nextParSegVector=" + nextParSegmentVector +
									"\n, prevParSegVector.dotPerpNormalized(nextParSegVector)=" + prevParSegmentVector.sinAngleTo(nextParSegmentVector) +
									"\n, prevParSegVector.dotPerp(nextParSegVector)=" + prevParSegmentVector.sinAngleTo(nextParSegmentVector)
									+ " (this should equal value in intersection.perpL1_dot_L2)" +
									"\n, prevParSegP0=" + prevParSegmentP0 +
									"\n, prevParSegP1=" + prevParSegmentP1 +
									"\n, nextParSegP0=" + nextParSegmentP0 +
									"\n, nextParSegP1" + nextParSegmentP1);
				}

				prevParSegmentP0.set(nextParSegmentP0);
				prevParSegmentP1.set(nextParSegmentP1);
			}

			// Set last point
			if (points.length == 2) {
				destPoints[1].set(points[1]).add(prevParNormalVector);
			} else {
				// The last point is the end of the final shifted segment; in the two-point case
				// above, the first segment's end is simply set again.
				destPoints[points.length - 1].set(nextParSegmentP1);
			}
		}
	}

	/**
	 * Scans topPoints for the first point at or to the right of x and interpolates from its
	 * predecessor. An x before the first point or after the last point clamps to that point's y.
	 * Each call walks the list from the start.
	 */
	public float getTopHeightAt(float x) {
		int i = 0;
		while (i < topPoints.length && topPoints[i].getX() < x) {
			i++;
		}

		if (i > 0 && i < topPoints.length) {
			return MathUtils.lerpValue(x, topPoints[i - 1], topPoints[i]);
		}

		if (i == 0) {
			return topPoints[0].getY();
		} else {
			return topPoints[topPoints.length - 1].getY();
		}
	}

	/**
	 * Performs the same lookup as getTopHeightAt, but over bottomPoints.
	 */
	public float getBottomHeightAt(float x) {
		int i = 0;
		while (i < bottomPoints.length && bottomPoints[i].getX() < x) {
			i++;
		}

		if (i > 0 && i < bottomPoints.length) {
			return MathUtils.lerpValue(x, bottomPoints[i - 1], bottomPoints[i]);
		}

		if (i == 0) {
			return bottomPoints[0].getY();
		} else {
			return bottomPoints[bottomPoints.length - 1].getY();
		}
	}

	/**
	 * Copies the inner outline point at index into dest and returns dest.
	 */
	public MutableVector2 getOutlinePoint(int index, MutableVector2 dest) {
		return dest.set(innerOutline.points[index]);
	}

	/**
	 * Returns true from the first outline x up to, but not including, the x of startPoint.
	 */
	public boolean containsX(float x) {
		float p0 = outline.points[0].getX();
		float p3 = startPoint.getX();
		return p0 <= x && x < p3;
	}

	/**
	 * Feeds the bottom outline between rangeX1 and rangeX2 to the sampler through
	 * {@link HeightSampler#addSample(float, float) addSample}, with interpolated points at both ends.
	 * 
	 * @param rangeX1 Lowest x position to use
	 * @param rangeX2 Highest x position to use
	 * @param sampler The sampler to send output to.
	 * @return The sampler's height afterwards
	 */
	public float sampleBottomProfile(float rangeX1, float rangeX2, HeightSampler sampler) {
		// For example, with bottom points at x 0, 100 and 200 and a range of 50 to 150, samples
		// are sent at 50 (interpolated), 100, and 150 (interpolated).
		int i = 0;
		while (i < bottomPoints.length && bottomPoints[i].getX() < rangeX1) {
			i++;
		}

		// When rangeX1 lies before or after all bottom points, the nearest end point is sampled
		// instead of an interpolated value.
		int prev = bottomPoints.length - 1;
		if (i == 0) {
			MutableVector2 p0 = bottomPoints[0];
			sampler.addSample(p0.getX(), p0.getY());
		} else if (i > prev) {
			MutableVector2 p0 = bottomPoints[prev];
			sampler.addSample(p0.getX(), p0.getY());
		} else {
			sampler.addSample(rangeX1, MathUtils.lerpValue(rangeX1, bottomPoints[i - 1], bottomPoints[i]));
		}

		while (i < bottomPoints.length && bottomPoints[i].getX() < rangeX2) {
			sampler.addSample(bottomPoints[i].getX(), bottomPoints[i].getY());
			i++;
		}

		// The closing interpolated sample is skipped when rangeX2 lies before the first bottom
		// point or past the last one.
		if (i < bottomPoints.length && i > 0) {
			sampler.addSample(rangeX2, MathUtils.lerpValue(rangeX2, bottomPoints[i - 1], bottomPoints[i]));
		}

		// With a HeightTracker as the sampler, this gives the lowest weighted bottom height over
		// the range.
		return sampler.getHeight();
	}

	@Override
	public String toString() {
		return "Island [id=" + super.toString() + ", startX=" + getStartX() + ", endX=" + getEndX() + "]";
	}
}
