/*
 * Drives a flyer through the launch phase: each update computes a vertical force into scratchB,
 * and applyGravity then integrates position and adds that force to velocity. Past the island's
 * launch time, the first frame raises the flyer to at least y 200 and notifies the renderer, the
 * particles and the event handler. The next frame fetches the next island and fixes a linear
 * x-velocity schedule that runs up to 700 before that island's origin x. After launch, a
 * checkpoint fires on every frame once the flyer is within 200 of the island's start x.
 */
package game;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.slideandfly.components.ComponentPhases;

/**
 * Advances flyer based on velocity and acceleration.
 */
public class FlightPhysics extends ObjectBase {

	private final MutableVector2 scratchB = new MutableVector2();
	private final MutableVector2 scratchC = new MutableVector2();
	private final MutableVector2 scratchD = new MutableVector2();
	private boolean launched = false;
	private boolean primed = false;
	private float targetHeight;
	private float launchTime;
	private IslandTerrain island;
	private final MutableVector2 entryPoint = new MutableVector2();
	private final MutableVector2 exitPoint = new MutableVector2();

	public FlightPhysics() {
		setPhase(ComponentPhases.MOVEMENT.ordinal());
	}

	public static FlightPhysics initialize() {
		FlightPhysics physics = GameGlobals.particlePool.obtain(FlightPhysics.class);
		physics.reset();
		// The launch time is read once, when the component is taken from the pool.
		float currentJunctionTime = GameGlobals.currentIsland.getLaunchTime();
		physics.launchTime = currentJunctionTime;
		return physics;
	}

	@Override
	public void reset() {
		super.reset();
		scratchB.zero();
		scratchC.zero();
		scratchD.zero();
		exitPoint.zero();
		entryPoint.zero();
		launched = false;
		primed = false;
		targetHeight = 0f;
		launchTime = 0f;
		island = null;
	}

	@Override
	public void update(float dt) {
		Flyer flyer = (Flyer) container;
		float physTime = 0.0088f * dt;
		applyFlightForce(flyer, scratchB, physTime, launched, targetHeight);
		applyGravity(flyer, scratchB, physTime);
		if(launched) {
			applyLimits(flyer);
		}
		// Launch takes two frames: the first sets primed, the second sets launched.
		if (!launched && GLRegistry.scaleTimer.getScale() > launchTime) {
			if (!primed) {
				scratchC.set(flyer.position);
				float flyerY = flyer.position.getY();
				// scratchC keeps the old position, so the renderer and particles receive the move,
				// and scratchD receives the offset between the old and new positions.
				flyer.position.setY(Math.max(200f, flyerY));
				GameGlobals.getGameRenderer().onDragonMoved(scratchC, flyer.position);
				scratchD.setToDifference(scratchC, flyer.position);
				GameGlobals.particleManager.applyForce(scratchD);
				GameGlobals.eventHandler.onLaunch();
				primed = true;
			} else {
				island = GameGlobals.eventHandler.nextIsland();
				flyer.state++;
				entryPoint.set(flyer.position.getX(), flyer.velocity3.getX());
				// targetHeight is an x coordinate, 700 before the island's origin x.
				targetHeight = island.getOriginPoint().getX() -700f;
				exitPoint.set(targetHeight , 100f);
				launched = true;
			}
		} else if (launched) {
			float lastFallableX = island.getStartX();
			if (lastFallableX <= flyer.position.getX() + 200f) {
				GameGlobals.eventHandler.onCheckpoint(flyer, this);
			}
		}
	}

	private void applyLimits(Flyer flyer) {
		float flyerX = flyer.position.getX();
		// Interpolates x-velocity from the entry x-velocity at the launch x to 100 at
		// targetHeight.
		float y = MathUtils.lerpBetween(flyerX, entryPoint, exitPoint);
		flyer.velocity3.setX(y);
	}

	/**
	 * Moves position by t·v + ½t²·a, then adds t·b to velocity; acceleration itself is not added
	 * to velocity here.
	 */
	public static void applyGravity(Flyer flyer, MutableVector2 b, float physTime) {
		flyer.position.addScaled(physTime, flyer.velocity3);
		float holdMax = 0.5f * physTime * physTime;
		flyer.position.addScaled(holdMax, flyer.acceleration);
		flyer.velocity3.addScaled(physTime, b);
	}

	/**
	 * Sets b to the vertical force: a fixed pull once past the target height,
	 * otherwise the braking force needed to stop while climbing.
	 */
	public static void applyFlightForce(Flyer flyer, MutableVector2 b, float physTime, boolean initialized, float targetHeight) {
		float liftCorrection;
		// Before launch or short of targetHeight, a rising flyer gets the braking force from
		// computeStopDistance and a falling one loses its vertical speed; past targetHeight the
		// downward force is a constant 3.
		if (!initialized || flyer.position.getX() < targetHeight) {
			float vertical = flyer.velocity3.getY() * 1;
			if (vertical > 0f) {
				float xPastEnd = getLiftCorrection(flyer);
				liftCorrection = xPastEnd;
			} else {
				flyer.velocity3.setY(0);
				liftCorrection = 0;
			}
		} else {
			liftCorrection = 3f;
		}
		b.zero();
		b.translate(0, -1 * liftCorrection);
	}

	/**
	 * Gives the acceleration that brings speed y to zero by height v, negative while the height is
	 * below v. Example: height 1000 and vertical speed 40 give 1600 / (2 × -200) = -4, so b
	 * becomes (0, -4); at or above 1200 the result is 0.
	 */
	private static float computeStopDistance(float v, float threshold, float y) {
		float sign = y >= 0 ? 1 : -1;
		float stopMin = y * y / (2 * (threshold - v));
		return !(sign * threshold >= sign * v) ? stopMin : 0f;

	}

	private static float getLiftCorrection(Flyer flyer) {
		float yStop = computeStopDistance(1200f, flyer.position.getY(), flyer.velocity3.getY());
		return -yStop;
	}

}
