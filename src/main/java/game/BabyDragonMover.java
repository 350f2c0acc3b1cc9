/*
 * Moves a flyer over an island's inner outline, switching between free flight and sliding along
 * outline segments. update finds the Flyer, sets speedCap from the grounded state and calls
 * stepPhysics, which spends the frame's scaled time through repeated stepAlongPath calls. With no
 * current segment, stepAlongPath projects the ballistic move and then either flies freely, lands
 * on the first crossed segment, or is put back onto the surface. With a segment, moveAlongSegment
 * bisects how long reaching its end point takes. segmentIndex, startSegment and the scratch
 * vectors carry state between these calls, and resetPath clears the path.
 */
package game;

import dk.lantevik.slideandfly.components.ComponentPhases;
import dk.lantevik.slideandfly.components.ghostdragons.GhostDragon;

public class BabyDragonMover extends ObjectBase {

	/**
	 * Scales step time only for GhostDragon containers; nothing in this class changes it from 1.
	 */
	private static float speedScale = 1f;

	/**
	 * Static, so the count is shared by every mover; every hundredth counted frame enables the
	 * per-step log lines.
	 */
	static int frameCounter = 0;

	private Flyer dragon;

	/**
	 * Outline point the flyer is sliding towards; -1 means free flight, in which stepAlongPath
	 * searches for a landing segment.
	 */
	private int segmentIndex = -1;
	/**
	 * First segment taken since the last resetPath or setTargetSegment; advanceSegment only writes
	 * it while it is -1, and SlopeTracker reads it to learn where a simulated flyer lands.
	 */
	private int startSegment = segmentIndex;
	/**
	 * Latches true once the flyer is above the surface and stays true until resetPath; while
	 * false, maxSpeedAt gives 0 for a flyer that is not grounded.
	 */
	private boolean onGround;
	/**
	 * Reused as the projected end point of a free-flight move, not as the flyer's own position.
	 */
	private final MutableVector2 position = new MutableVector2();
	private final MutableVector2 tmpA = new MutableVector2();
	private final MutableVector2 projection = new MutableVector2();
	private final MutableVector2 moveVec = new MutableVector2();
	private final MutableVector2 segmentPoint = new MutableVector2();
	private final MutableVector2 segStart = new MutableVector2();
	private final MutableVector2 segEnd = new MutableVector2();
	private final MutableVector2 nextSegEnd = new MutableVector2();
	private final MutableVector2 relVec = new MutableVector2();
	private final MutableVector2 segVec = new MutableVector2();
	private final MutableVector2 scratch = new MutableVector2();
	/**
	 * Receives the hit point from Geometry.segmentIntersectionDistance.
	 */
	LineSegmentIntersection collider = new LineSegmentIntersection();

	/**
	 * Minimum speed used by bounce and clampMinSpeed, and the low end of the surface speed ramp;
	 * update sets it each frame to 0.0004 when grounded and 17 otherwise.
	 */
	private float speedCap;
	boolean logThisFrame;

	public BabyDragonMover() {
		setPhase(ComponentPhases.MOVEMENT.ordinal());
		reset();
	}

	public static BabyDragonMover initialize() {
		// Pooled instances can hold state from earlier use, so reset runs after obtain.
		BabyDragonMover ret = GameGlobals.particlePool.obtain(BabyDragonMover.class);
		ret.reset();
		return ret;
	}

	@Override
	public void reset() {
		super.reset();
		dragon = null;
		resetPath();
	}

	public void resetPath() {
		startSegment = segmentIndex = -1;
		onGround = false;
	}

	@Override
	public void update(float dt) {
		// The mover may sit directly on a Flyer or on an object inside one; any other layout fails
		// the cast.
		if (container instanceof Flyer) {
			dragon = (Flyer) container;
		} else {
			dragon = (Flyer) container.container;
		}
		if (dragon.isStateActive()) {
			if (dragon.isGrounded()) {
				speedCap = 0.0004f;
			} else {
				speedCap = 17f;
			}
			// onGround only ever switches from false to true here.
			if (!onGround) {
				onGround = dragon.isAboveSurface();
			}
			stepPhysics(dt);
			if (dragon.reportsEvents) {
				// A reporting flyer past the surface end point raises a checkpoint on every such
				// frame.
				if (dragon.position.getX() > dragon.getSurface().getEndPoint().getX()) {
					GameGlobals.eventHandler.onCheckpoint(dragon, this);
				}
			}
			// Publishes the segment, or -1 in flight, which SlopeTracker.isRampAhead inspects.
			dragon.targetIndex = segmentIndex;
		}
	}

	/**
	 * Steps along the path until less than half a physics step is left.
	 */
	private void stepPhysics(float dt) {
		// With dt = 1 the step time is 0.0088.
		float normalizedTime = 0.0088f * dt;
		if (container instanceof GhostDragon) {
			normalizedTime *= speedScale;
		}
		if(Logger.verbose) {
			++frameCounter;
			// Enables logging on one frame in 100, for example frames 100 and 200.
			logThisFrame = frameCounter % 100 == 0;
			if (logThisFrame) {
				Logger.log("FourPixels", "babyDragon.update: physTime=" + normalizedTime);

			}
		}

		// stepAlongPath returns the time it left unspent; the loop repeats while more than 0.0044
		// remains, so a landing or segment change can use the rest of the frame, and a return of 0
		// ends it.
		do {
			normalizedTime = stepAlongPath(normalizedTime);
		} while (normalizedTime > 0.0044f);
	}

	/**
	 * Integrates acceleration into velocity over dt and caps the speed at 300; above the surface
	 * the speed is then raised to the floor given by maxSpeedAt.
	 */
	private void applyVelocity(float dt) {
		dragon.velocity3.addScaled(dt, dragon.acceleration);
		if (dragon.velocity3.length() > 300f) {
			dragon.velocity3.setLength(300f);
		}
		if (dragon.isAboveSurface()) {
			clampSpeedToSurface();
		}
	}

	/**
	 * Raises the speed to maxSpeedAt for the current x when it is lower; faster speeds are left
	 * alone. Example: speed 50 against 80 gives factor 1.6. A zero velocity has no direction to
	 * scale, so setLength is used instead.
	 */
	private void clampSpeedToSurface() {
		float squaredSpeed = dragon.velocity3.length();
		float maxSpeed = maxSpeedAt(dragon.position.getX());
		if (squaredSpeed < maxSpeed) {
			if (squaredSpeed > 0) {
				float factor = maxSpeed / squaredSpeed;
				dragon.velocity3.scale(factor);
			} else {
				dragon.velocity3.setLength(maxSpeed);
			}

		}
	}

	/**
	 * Speed floor at x: speedCap when grounded, 0 before onGround latches, otherwise a linear ramp
	 * from speedCap at the terrain's initialize() x to 100 at getEndX, and 100 beyond. Example:
	 * speedCap 17, startX 0, endX 830, x 415 gives 17 + 0.1 × 415 = 58.5.
	 */
	private float maxSpeedAt(float x) {
		float cap = 100f;
		if (dragon.isGrounded()) {
			cap = speedCap;
		} else if (!onGround) {
			cap = 0;
		} else {
			IslandTerrain terrain = dragon.getSurface();
			float startX = terrain.initialize().getX();
			float endX = terrain.getEndX();
			if (x > endX) {
				cap = 100f;
			} else {
				float slope = (100f - speedCap) / (endX - startX);
				cap = speedCap + slope  * (x-startX);
			}

		}
		return cap;
	}

	/**
	 * Advances by at most dt and returns the time still to be spent; 0 means the step used all of
	 * it.
	 */
	private float stepAlongPath(float dt) {
		float ret;
		// Cleared on each step and set again only by a clear air move, so after the loop it tells
		// whether the last step was airborne.
		dragon.boosting = false;
		if (segmentIndex >= 0) {
			ret = moveAlongSegment(dt);
		} else {
			{
				final MutableVector2 position = dragon.position;

				IslandTerrain terrain = dragon.getSurface();
				// increment is the displacement v·dt + a·dt²/2 from projectMove.
				MutableVector2 increment = projectMove(dt, tmpA);
				final MutableVector2 projected = this.position;
				projected.set(position).add(increment);

				final int initialSegment = terrain.innerOutline.findSegmentForX(position.getX());
				final int initialized = initialSegment + 1;
				// The candidate segments run from the one holding the current x to the one
				// findSegmentForY gives for the projected x plus 20.
				final int finalSegment = terrain.innerOutline.findSegmentForY(projected.getX() + 20);
				// True when the flyer stands exactly on the start point of the segment holding its
				// x.
				boolean onLast = position.equals(terrain.innerOutline.points[initialSegment]);

				int intersectionIt = -1;
				boolean intersects = false;

				// unless standing on a segment start and moving into the next segment,
				// search the segments ahead for a collision
				if (!onLast || initialized > finalSegment || !isBehindSegment(increment, initialized)) {
					// When standing on that point, the segment beginning there is left out of the
					// search.
					int fromIndex = onLast ? initialized + 1 : initialized;
					// Takes the first crossed segment in outline order.
					for (int j = fromIndex; j <= finalSegment; ++j) {
						final MutableVector2 segmentStart = terrain.getOutlinePoint(j - 1, segStart);
						final MutableVector2 segmentEnd = terrain.getOutlinePoint(j, segEnd);
						// A distance of 0 marks a hit, with collider.intersectionPoint holding the hit point.
						float distance = Geometry.segmentIntersectionDistance(position, projected, segmentStart, segmentEnd, collider);
						if (distance == 0) {
							intersectionIt = j;
							intersects = true;
							break;
						}
					}
					if (intersects) {
						if(Logger.verbose && logThisFrame) {
							Logger.log("FourPixels", "id=" + dragon.serial + " collision: " + intersectionIt + ", babyDragon.x() = " + dragon.position.getX());
						}
						// Splits dt at the hit. Example: a 10-unit move hitting after 4 units
						// gives fractionUsed 0.4; with dt 0.0088, velocity gets 0.00352 and the
						// 0.00528 past the hit is returned for the next step.
						float moveDistance = increment.length();
						float consumed = collider.intersectionPoint.distanceTo(position);
						position.set(collider.intersectionPoint);
						float fractionUsed = consumed / moveDistance;
						float usedTime = (1f - fractionUsed) * dt;
						float remainingTime = dt - usedTime;
						applyVelocity(remainingTime);
						// Makes the hit segment current and bends velocity along its direction.
						snapToSegment(intersectionIt);
						ret = usedTime;
					} else {
						// No crossing, so the whole dt goes into velocity.
						applyVelocity(dt);
						// A projected point on or left of the next segment's edge counts as under
						// the surface, so the flyer is placed on the outline at the projected x
						// and joins the segment there.
						boolean outsideSegment = isNextSegmentReached(terrain, projected);
						if (outsideSegment) {
							// we are below ground, snap to surface:
							float surfaceX = projected.getX();
							float surfaceY = terrain.innerOutline.getYAtX(surfaceX);
							position.set(surfaceX, surfaceY);
							int nextSegment = terrain.innerOutline.findSegmentForY(surfaceX);
							if(Logger.verbose && logThisFrame) {
								Logger.log("FourPixels", "id=" + dragon.serial + " below island, segment: " + nextSegment + ", babyDragon.x() = " + dragon.position.getX() + ",segment before " + terrain.innerOutline.points[nextSegment - 1]
										+ ", segment after " + terrain.innerOutline.points[nextSegment]);
							}
							snapToSegment(nextSegment);
						} else {
							// Only a clear air move sets boosting.
							dragon.boosting = true;
							position.set(projected);
							if(Logger.verbose && logThisFrame) {
								Logger.log("FourPixels", "id=" + dragon.serial + " air move , babyDragon.x() = " + dragon.position.getX());
							}
						}
						// Both air cases spend the full dt.
						ret = 0f;
					}
				} else {
					// Standing on a point and moving behind the following segment, the flyer joins
					// that segment directly, without a collision search.
					snapToSegment(initialized);
					ret = moveAlongSegment(dt);
				}
			}
		}
		return ret;
	}

	/**
	 * Whether the given vector lies to the right of the given segment.
	 */
	private boolean isBehindSegment(MutableVector2 vector, int initialized) {
		IslandTerrain terrain = dragon.getSurface();
		terrain.innerOutline.fillSegment(initialized, segVec);
		boolean behindSegment = segVec.isRightOf(vector);
		return behindSegment;
	}

	/**
	 * Makes the first forward-pointing segment from intersectionIt current and projects velocity
	 * onto its unit direction as a terrain collision; if none remains, segmentIndex becomes -1 and
	 * velocity is left as it is.
	 */
	private void snapToSegment(int intersectionIt) {
		int segmentsAhead = advanceSegment(intersectionIt);
		if (segmentsAhead > -1) {
			MutableVector2 vec = scratch ;
			IslandTerrain terrain = dragon.getSurface();
			terrain.innerOutline.fillSegment(segmentsAhead, vec);
			vec.normalize();
			applyCollisionResponse(vec, true);
		}
	}

	/**
	 * Writes dt·v + ½·dt²·a into projectVec and returns it; for example, dt 2, v (3, 0) and a (0,
	 * -1) give (6, -2).
	 */
	private MutableVector2 projectMove(float dt, MutableVector2 projectVec) {
		projectVec.zero().addScaled(dt, dragon.velocity3).addScaled(0.5f * dt * dt, dragon.acceleration);
		return projectVec;
	}

	/**
	 * Projects velocity along given unit vector (travel direction, typically
	 * segment direction) to apply speed loss when hitting terrain.
	 */
	private void applyCollisionResponse(MutableVector2 vector3, boolean terrainCollision) {
		MutableVector2 velocity = dragon.velocity3;
		final float speed = velocity.length();
		// Keeping only the part along the direction removes the speed that went into the terrain.
		velocity.projectOnto(vector3);
		// A remainder shorter than 1 is replaced through bounce; in both callers scratch holds
		// this same unit direction.
		if (velocity.lengthSquared() < 1) {
			bounce(velocity, scratch, 1);
		}

		float newSpeed = velocity.length();

		// If more than 85% of the speed survives, the old speed is restored; otherwise 15% old and
		// 85% new are blended. Example: 100 projected to 60 gives factor 0.6 and a length of 15 +
		// 51 = 66.
		float hitFactor = newSpeed / speed;
		boolean grazedTerrain = hitFactor > 0.85f;
		if (grazedTerrain) {
			velocity.setLength(speed);
		} else {
			velocity.setLength(0.15f * speed + 0.85f * newSpeed);
		}

		// Only landings from snapToSegment raise collision events; sliding along a segment passes
		// false.
		if (terrainCollision) {
			if (dragon.reportsEvents) {
				GameGlobals.eventHandler.onCollision(dragon, this, vector3, speed, newSpeed);
			}

		}

		// Velocity pointing back in x, or slower than speedCap, is replaced by the direction in
		// scratch at speedCap.
		if (velocity.getX() < 0 || velocity.lengthSquared() < speedCap * speedCap) {
			bounce(velocity, scratch, speedCap);
		}
		if (onGround) {
			clampSpeedToSurface();
		}
		if (DebugAsserts.ENABLED) {
			DebugAsserts.check(velocity.getX() > 0);
		}

	}

	/**
	 * Points the velocity along the scratch vector at the current minimum speed.
	 */
	private void bounce(MutableVector2 velocity, MutableVector2 scratch, float speedCap) {
		velocity.set(this.scratch);
		velocity.setLength(this.speedCap);
	}

	/**
	 * Moves along the current segment in the current time.
	 * 
	 * @param timeLeft
	 * @return Time unused.
	 */
	private float moveAlongSegment(float timeLeft) {
		IslandTerrain terrain = dragon.getSurface();
		// scratch now holds the unit direction of the current segment, which bounce and
		// clampMinSpeed later read.
		final MutableVector2 segment = terrain.innerOutline.fillSegment(segmentIndex, scratch);
		segment.normalize();
		// projected is the segment's end point, and toAdvance is the straight distance to it.
		MutableVector2 projected = terrain.getOutlinePoint(segmentIndex, segmentPoint);
		float toAdvance = dragon.position.distanceTo(projected);
		MutableVector2 moved = this.projection;
		// usedTime is the bisected time needed to cover toAdvance, at most timeLeft; moved is the
		// displacement along the segment over that time.
		float usedTime = stepPhysicsAlong(timeLeft, toAdvance, segment, moved);
		float stepDistance = moved.length();
		applyVelocity(usedTime);
		final float newTime;

		applyCollisionResponse(segment, false);

		// True when all of timeLeft was spent without reaching the end, so the flyer moves
		// stepDistance on the line between its position and the end point, and nothing is
		// returned. Example: toAdvance 10 with 6 covered gives a 6-unit move.
		boolean stepped = !(usedTime < timeLeft) && !(toAdvance <= stepDistance);
		if (stepped) {
			if(Logger.verbose && logThisFrame) {
				Logger.log("FourPixels", "id=" + dragon.serial + " normal move along segment: " + segmentIndex + " (" + projected + ") , moved " + toAdvance + ", distanceToMove=" + stepDistance);
			}

			MutableVector2 np = moveVec;
			np.setToDifference(dragon.position, projected).setLength(stepDistance);
			dragon.position.add(np);
			newTime = 0f;
		} else {
			// The end point was reached: the flyer is placed on it and the unspent time is
			// returned.
			dragon.position.set(projected);
			float remainingTime = timeLeft - usedTime;
			if(Logger.verbose && logThisFrame) {
				Logger.log("FourPixels", "id=" + dragon.serial + " moved to: " + segmentIndex + " (" + projected + ") , moved " + toAdvance + ", remainingTime=" + remainingTime
						+ ", distanceToMove=" + stepDistance);
			}
			newTime = remainingTime;
			++segmentIndex;
			boolean done = false;
			{
				// Continuing is allowed only while the finished segment is flagged in
				// terrain.flags; advanceSegment may also leave -1 or run past the last point, and
				// both end the slide.
				boolean originSegment = terrain.flags[segmentIndex - 1];
				advanceSegment(segmentIndex);
				done = isSegmentDone(originSegment, segmentIndex);
			}
			if (done) {
				// Returns the flyer to free flight for the next stepAlongPath.
				segmentIndex = -1;
			} else {
				// Staying on the outline keeps the speed but turns it along the new segment.
				terrain.innerOutline.fillSegment(segmentIndex, scratch);
				float oldLength = dragon.velocity3.length();
				dragon.velocity3.set(scratch).setLength(oldLength);
			}
		}

		return newTime;
	}

	/**
	 * @return true means stop moving along segment.
	 */
	private boolean isSegmentDone(boolean originSegment, int segmentIndex) {
		IslandTerrain terrain = dragon.getSurface();
		return segmentIndex < 0 || segmentIndex >= terrain.outline.pointCount || !originSegment;
	}

	/**
	 * Tests whether the projected point has reached the surface of the segment holding its x:
	 * relVec from that segment's start to the point is checked against the next segment's
	 * direction with isLeftOrOn. A point before the first outline x, or a segment without a
	 * following point, gives false.
	 */
	private boolean isNextSegmentReached(IslandTerrain terrain, MutableVector2 projected) {
		final Island innerOutline = terrain.innerOutline;
		boolean outsideSegment = false;
		final int segmentIndex = innerOutline.findSegmentForX(projected.getX());
		MutableVector2[] points = innerOutline.points;
		if (DebugAsserts.ENABLED) {
			final int pointCount = points.length;
			if (segmentIndex >= 0 && segmentIndex + 1 < pointCount) {
				if (points[segmentIndex + 1].getX() < projected.getX()) {
					DebugAsserts.fail(segmentIndex + 1 + "," + pointCount + "," + points[segmentIndex + 1].getX() + "," + projected.getX());
				}

			}
		}
		if (segmentIndex + 1 < points.length) {
			if (segmentIndex != 0 || !(points[0].getX() > projected.getX())) {
				final MutableVector2 segmentStart = points[segmentIndex];
				final MutableVector2 segmentEnd = innerOutline.fillSegment(segmentIndex + 1, nextSegEnd);
				relVec.setToDifference(segmentStart, projected);
				outsideSegment = relVec.isLeftOrOn(segmentEnd);
			}
		}
		return outsideSegment;
	}

	// Bisects the time needed to cover toAdvance along the slope.
	private float stepPhysicsAlong(float timeLeft, float toAdvance, MutableVector2 slope, MutableVector2 projection) {
		// A zero distance takes no time and zeroes projection.
		float usedTime = 0f;
		if (toAdvance != 0) {
			float goodTime = 0f;
			float triedTime = timeLeft;
			usedTime = timeLeft;
			int it = 0;
			// At most 10 rounds. The search stops within 1 unit of toAdvance, or at once when even
			// timeLeft falls short; otherwise the last tried time is returned.
			for (; it < 10; ++it) {
				MutableVector2 current = projectMove(usedTime, projection);
				current.projectOnto(slope);
				float currentDistance = clampMinSpeed(usedTime, current);
				if (MathUtils.isWithin(toAdvance, currentDistance, 1f)) {
					break;
				} else if (currentDistance < toAdvance) {
					// too short: keep this time and retry halfway towards triedTime
					if (DebugAsserts.ENABLED) {
						DebugAsserts.check(usedTime == timeLeft ^ it != 0);
					}
					// When all of timeLeft does not reach the end, all of it is used.
					if (usedTime == timeLeft) {
						break;
					} else {
						goodTime = usedTime;
						usedTime = (triedTime + usedTime) / 2f;
					}

				} else {
					// too far: retry halfway back towards goodTime
					triedTime = usedTime;
					usedTime = (usedTime + goodTime) / 2f;
				}
			}
		} else {
			projection.zero();
		}

		return usedTime;
	}

	/**
	 * Replaces a displacement pointing back in x, or shorter than speedCap·usedTime, with the
	 * direction in scratch at that minimum length, and returns the length. Example: speedCap 17
	 * and usedTime 0.002 give 0.034.
	 */
	private float clampMinSpeed(float usedTime, MutableVector2 current) {
		float currentDistance = current.length();
		if (current.getX() < 0 || currentDistance < speedCap * usedTime) {
			current.set(scratch);
			currentDistance = speedCap * usedTime;
			current.setLength(currentDistance);
		}
		return currentDistance;
	}

	/**
	 * From initialSegment, skips segments whose direction has x ≤ 0 and makes the first forward
	 * one current, returning it or -1 when the outline runs out. startSegment keeps only the first
	 * index passed in after it was cleared. scratch is overwritten with the last direction
	 * checked.
	 */
	private int advanceSegment(final int initialSegment) {
		int segmentIt = initialSegment;
		if (startSegment == -1) {
			startSegment = segmentIt;
		}
		segmentIndex = segmentIt;
		IslandTerrain terrain = dragon.getSurface();
		final int pointCount = terrain.outline.pointCount;
		for (; segmentIt < pointCount && terrain.innerOutline.fillSegment(segmentIt, scratch).getX() <= 0; ++segmentIt) {

		}
		if (segmentIt >= pointCount) {
			segmentIt = -1;
		}
		segmentIndex = segmentIt;
		return segmentIndex;
	}

	/**
	 * Clears startSegment so the next advanceSegment records a fresh landing; SlopeTracker seeds
	 * its shadow mover this way.
	 */
	public void setTargetSegment(int segment) {
		this.startSegment = -1;
		this.segmentIndex = segment;
	}

	public int getSegmentIndex() {
		return segmentIndex;
	}

	public int getStartSegment() {
		return startSegment;
	}
}
