/*
 * Predicts where an airborne flyer comes down by running a shadow flyer ahead on the same surface;
 * the shadow carries its own BabyDragonMover and LiftForce. While the real flyer is boosting, not
 * above the surface, not finished and climbing at most 40 in y, update copies its position and
 * velocity into the shadow. It then steps the shadow until its mover records a segment and stores
 * that index. initialize and isRampAhead classify that segment, or the live target segment, by
 * comparing its slope with the next one. attach must run before update or reset, since both use
 * the shadow.
 */
package game;

import dk.lantevik.slideandfly.components.ComponentPhases;

public class SlopeTracker extends ObjectBase {

	private Flyer shadowFlyer;
	protected Flyer flyer;
	private BabyDragonMover pathRecorder;

	public SlopeTracker() {
		setPhase(ComponentPhases.DRAW.ordinal());
	}

	public void attach(Flyer flyer) {
		this.flyer = flyer;
		// The shadow is added to no container, so it moves only when simulateUntilSegment updates
		// it.
		shadowFlyer = Flyer.create(flyer.surface);
		pathRecorder = GameGlobals.particlePool.obtain(BabyDragonMover.class);
		shadowFlyer.addObject(pathRecorder);
		shadowFlyer.addObject(GameGlobals.particlePool.obtain(LiftForce.class));
	}

	public static SlopeTracker create(Flyer flyer) {
		SlopeTracker tracker = GameGlobals.particlePool.obtain(SlopeTracker.class);
		tracker.attach(flyer);
		return tracker;
	}

	@Override
	public void reset() {
		super.reset();
		// Requires attach to have run, since shadowFlyer is dereferenced here.
		// The shadow flyer sits in no container: it goes straight back to its pool.
		shadowFlyer.recycle();
		flyer = null;
		shadowFlyer = null;
		pathRecorder = null;
		pathIndex = 0;
	}

	private int pathIndex;

	@Override
	public void update(float dt) {
		super.update(dt);
		// A frame with dt 0 keeps the last prediction.
		if (dt != 0f) {
			if (!flyer.isAboveSurface() && !flyer.finished) {
				if (flyer.boosting && flyer.velocity3.getY() <= 40f) {
					pathIndex = simulateUntilSegment(dt);
				} else {
					pathIndex = 0;
				}
			} else {
				pathIndex = 0;
			}
		}
	}

	private final MutableVector2 scratchA = new MutableVector2();
	private final MutableVector2 scratchB = new MutableVector2();

	/**
	 * Reports descent: from the sign of y velocity when not boosting, false when climbing faster
	 * than 40, otherwise from the predicted landing segment.
	 */
	public boolean initialize() {
		boolean descending;
		if (!flyer.boosting) {
			descending = flyer.velocity3.getY() < 0;
		} else if (flyer.velocity3.getY() > 40f) {
			descending = false;
		} else {
			descending = isDescendingAt(pathIndex);
		}
		return descending;
	}

	public boolean isRampAhead() {
		// Checks the live mover's target segment only while sliding; a boosting flyer never
		// reports a ramp.
		boolean result = flyer.boosting ? false : isAscendingAt(flyer.targetIndex);
		return result;

	}

	// Runs a copy of the flyer ahead until it lands on a segment.
	private int simulateUntilSegment(float dt) {
		shadowFlyer.position.set(flyer.position);
		shadowFlyer.velocity3.set(flyer.velocity3);
		BabyDragonMover mover = flyer.getFirstOfType(BabyDragonMover.class);
		// Seeding with the real segment and clearing the start lets the loop stop at the first
		// segment recorded.
		pathRecorder.setTargetSegment(mover.getSegmentIndex());
		// Makes the shadow's LiftForce use the x-velocity curve instead of the height offset.
		shadowFlyer.fast = true;
		IslandTerrain terrain = flyer.getSurface();
		boolean exhausted;
		// Steps until a segment is recorded, the shadow reaches the island end x, or it drops
		// below y -2000 before that end.
		do {
			shadowFlyer.update(dt);
			exhausted = pathRecorder.getStartSegment() == -1;
		} while (exhausted && shadowFlyer.position.getX() < terrain.getEndX() && !isPastIslandEnd());

		boolean pastEnd = isPastIslandEnd();
		if (pastEnd) {
			if (Logger.enabled) {
				Logger.log("error", "too far down");
			}
			throw new IllegalStateException("too far down, are we at end of island?" + " x=" + shadowFlyer.position.getX() + ",island end=" + terrain.getEndX());
		}
		int startSegment = pathRecorder.getStartSegment();
		return startSegment;
	}

	/**
	 * Returns true if current target segment has negative slope.
	 */
	public boolean isDescendingAt(int segmentIndex) {
		boolean descending = false;
		IslandTerrain terrain = flyer.getSurface();
		// Segment 0 is excluded here, while isAscendingAt accepts it.
		if (segmentIndex > 0 && segmentIndex + 1 < terrain.innerOutline.pointCount) {
			final MutableVector2 a = terrain.innerOutline.fillSegment(segmentIndex, scratchA);
			final MutableVector2 b = terrain.innerOutline.fillSegment(segmentIndex + 1, scratchB);
			// Slopes are y/x of each direction. Example: a (1, -2) gives -2 and b (1, -1) gives
			// -1, so the segment counts as descending; a zero x gives an infinite slope, which the
			// x > 0 test then rejects.
			float sa = a.getY() / a.getX();
			float sb = b.getY() / b.getX();
			boolean slope = sa < sb && sa < 0;
			descending = a.getX() > 0f && b.getX() > 0f && slope;
		}
		return descending;
	}

	public boolean isAscendingAt(int segmentIndex) {
		boolean ascending = false;
		IslandTerrain terrain = flyer.getSurface();
		if (segmentIndex > -1 && segmentIndex + 1 < terrain.innerOutline.pointCount) {
			final MutableVector2 a = terrain.innerOutline.fillSegment(segmentIndex, scratchA);
			final MutableVector2 b = terrain.innerOutline.fillSegment(segmentIndex + 1, scratchB);
			float sa = a.getY() / a.getX();
			float sb = b.getY() / b.getX();
			// Example: a (2, 1) gives 0.5 and b (1, 1) gives 1, so the segment counts as
			// ascending.
			boolean slope = sa < sb && sa > 0;
			ascending = a.getX() > 0f && b.getX() > 0f && slope;
		}
		return ascending;
	}

	private boolean isPastIslandEnd() {
		IslandTerrain terrain = flyer.getSurface();
		return shadowFlyer.position.getX() < terrain.getEndX() && shadowFlyer.position.getY() < -2000f;
	}
}
