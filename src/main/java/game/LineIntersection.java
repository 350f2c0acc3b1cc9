package game;

/**
 * Mutable result holder that Geometry.lineIntersection fills and that is reused between calls.
 */
public class LineIntersection {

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
	 * If not intersecting (parallel), this is the shortest squared distance between two line-segments
	 */
	public float parallelDistance;

	/**
	 * Geometry.lineIntersection sets parallel exactly when this is zero.
	 */
	public float perpDot;

	public void markParallel(float distance) {
		this.parallel = true;
		this.parallelDistance = distance;
	}

	/**
	 * Clears parallel. parallelDistance keeps its previous value.
	 */
	public void setResult(float s, float t, float pointX, float pointY) {
		this.parallel = false;
		this.paramS = s;
		this.paramT = t;
		this.intersectionPoint.set(pointX, pointY);
	}

	@Override
	public String toString() {
		return "LineIntersection [s=" + paramS + ", t=" + paramT + ", isParallel=" + parallel
				+ ", parallelDistance=" + parallelDistance + ", perpL1_dot_L2=" + perpDot
				+ ", intersectionPoint=" + intersectionPoint + "]";
	}

}
