/*
 * Holds an outline as an array of points and answers lookups along it. findSegmentForX and
 * findSegmentForY start from the index cached by the previous call, so runs of ascending queries
 * walk only a few steps. getYAtX uses findSegmentForX to interpolate a height, and fillSegment
 * copies out one segment.
 */
package game;

import java.util.ArrayList;

public class Island {

    // hint to the method findSegmentForX where to continue the search
    // in case multiple calls are made for increasing x ranges.
    private int cachedIndex = 0;
    private int cachedIndexY = 0;

    public final MutableVector2[] points;
    public final int pointCount;

    /**
     * The array starts with null entries, which callers must fill before any lookup.
     */
    public Island(int pointCount) {
        points = new MutableVector2[pointCount];
        this.pointCount = points.length;
    }

    public Island(ArrayList<MutableVector2> insidePoints) {
        points = insidePoints.toArray(new MutableVector2[0]);
        this.pointCount = points.length;
    }

    /**
     * Moves the cached index back past points to the right of x, then forward while the next
     * point's x is not above x. The result is the last index whose x is at most x, or 0. With x
     * values 0, 10, 20: x=15 gives 1 and x=20 gives 2.
     */
    public int findSegmentForX(float x) {
        int index = cachedIndex;
        while (index > 0 && (index >= points.length || points[index].getX() > x)) {
            index--;
        }
        while (index + 1 < points.length && !(x < points[index + 1].getX())) {
            index++;
        }
        cachedIndex = index;
        return index;
    }

    /**
     * Compares y against the points' x values and returns the first index whose x exceeds y,
     * clamped to the last index. With x values 0, 10, 20: y=15 gives 2, and y=25 also gives 2.
     */
    public int findSegmentForY(float y) {
        int index = cachedIndexY;
        while (index > 0 && (index >= points.length || points[index].getX() > y)) {
            index--;
        }
        while (index < points.length && points[index].getX() <= y) {
            index++;
        }
        if (index == points.length) {
            index--;
        }
        cachedIndexY = index;
        return index;
    }

    /**
     * note that this method is not thread safe since it extensively uses caching
     */
    public float getYAtX(float x) {
        if (x < points[0].getX() || x > points[points.length - 1].getX()) {
            throw new IllegalArgumentException("outside island");
        }
        int findSegmentForX = findSegmentForX(x);
        MutableVector2 lineSegmentP0 = points[findSegmentForX];
        // Only happens when x equals the last point's x, where there is no next point to
        // interpolate toward.
        if (findSegmentForX == points.length - 1) {
            if (Logger.traceGeometry) Logger.debug("FourPixels", "getYAtX: x=" + x + ", lineSegP0=" + lineSegmentP0);

            return lineSegmentP0.getY();
        }
        MutableVector2 lineSegmentP1 = points[findSegmentForX + 1];

        if (Logger.traceGeometry) Logger.debug("FourPixels", "getYAtX: x=" + x + ", lineSegP0=" + lineSegmentP0 + ", lineSegP1=" + lineSegmentP1);

        return MathUtils.lerpValue(x, lineSegmentP0, lineSegmentP1);
    }

    /**
     * Sets segPoints to the segment ending at the specified point index.
     *
     * @throws ArrayIndexOutOfBoundsException
     */
    public MutableVector2 fillSegment(int index, MutableVector2 segPoints) {
        // Valid indices run from 1 to pointCount - 1, because each segment needs a previous point.
        if (index < 1 || index >= points.length) {
            throw new ArrayIndexOutOfBoundsException(index);
        }
        segPoints.setToSegment(points[index - 1], points[index]);

        if (DebugAsserts.ENABLED) {
            DebugAsserts.checkValue(segPoints.getX() >= 0, segPoints);
        }
        return segPoints;
    }
}
