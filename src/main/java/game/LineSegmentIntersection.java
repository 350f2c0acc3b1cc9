package game;

/**
 * Result holder for Geometry.segmentIntersectionDistance, which stores its squared distance in
 * parallelDistance whether or not the segments are parallel.
 */
public class LineSegmentIntersection {
	public MutableVector2 intersectionPoint = new MutableVector2();

	/**
	 * Parameter ranges for the finite line-segment.
	 */
	public float paramS;
	/**
	 * Parameter ranges for the finite line-segment.
	 */
	public float paramT;

	public boolean parallel;
	/**
	 * Squared distance between the two line-segments
	 */
	public float parallelDistance;

	public float perpDot;

	/**
	 * Copies every field of the line result, taking intersectionPoint's coordinates from the
	 * source.
	 */
	final void copyFrom(LineIntersection source) {
		this.paramS = source.paramS;
		this.paramT = source.paramT;
		this.parallel = source.parallel;
		this.parallelDistance = source.parallelDistance;
		this.perpDot = source.perpDot;
		this.intersectionPoint.set(source.intersectionPoint);
	}

	@Override
	public String toString() {
		return "LineSegmentIntersectionInfo [s=" + paramS + ", t=" + paramT
				+ ", isParallel=" + parallel + ", distance=" + parallelDistance
				+ ", perpL1_dot_L2=" + perpDot + "]";
	}

}
