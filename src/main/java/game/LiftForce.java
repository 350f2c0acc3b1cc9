/*
 * Subtracts a lift value from an active flyer's y acceleration each physics-forces phase, choosing
 * the value by the flyer's x on its island. From 200 before the island start up to the
 * initialize() x the value is a flat 18.5; from there to the end point it is interpolated from
 * 18.5 towards 30.5 at a quarter of the way to the end; elsewhere it is 0. Fast flyers get an
 * extra term from a curve over x-velocity, while slow ones have the value reduced by a height
 * curve, never below 0.
 */
package game;

import dk.lantevik.slideandfly.components.ComponentPhases;

public class LiftForce extends ObjectBase {

	private final MutableVector2 lowerBound = new MutableVector2();
	private final MutableVector2 upperBound = new MutableVector2();

	public LiftForce() {
		setPhase(ComponentPhases.PHYSICS_FORCES.ordinal());
	}

	public static LiftForce initialize() {
		return GameGlobals.particlePool.obtain(LiftForce.class);
	}

	@Override
	public void update(float dt) {
		Flyer flyer = (Flyer) container;
		if (flyer.isStateActive()) {
			IslandTerrain terrain = flyer.getSurface();

			float lift;
			boolean bail = false;
			float flyerX = flyer.position.getX();
			// Three position tests: within 200 before the island start, past the initialize()
			// point, and past the end point.
			boolean afterIslandStart = flyerX + 200f > terrain.getStartX();
			boolean afterPrecipice = flyerX > terrain.initialize().getX();
			boolean beforeEnd = flyerX > terrain.getEndPoint().getX();

			if (afterIslandStart && !afterPrecipice) {
				lift = liftBase(flyer.position);
			} else if (afterPrecipice && !beforeEnd) {
				lift = computeLift(flyer.position, terrain);
			} else {
				lift = 0;
				bail = true;
			}

			if (!bail) {
				if (flyer.fast) {
					float v = flyer.velocity3.getX();
					float bounceDelta = clampHigh(v);
					flyer.acceleration.translate(0, -1 * bounceDelta);
				} else {
					lift = Math.max(lift - groundOffset(flyer.position), 0f);
				}
			}

			// When the flyer is outside both ranges, lift is 0, so this changes nothing.
			flyer.acceleration.translate(0, -1 * lift);
		}
	}

	private float computeLift(MutableVector2 position, IslandTerrain terrain) {
		float startX = terrain.initialize().getX();
		float endX = terrain.getEndPoint().getX();
		float liftAtEntry = liftBase(position);

		lowerBound.set(startX, liftAtEntry);
		// Example: startX 0 and endX 400 put targetX at 100, so x 50 gives a lift of 24.5.
		float targetX = startX + (endX - startX) / 4f;
		upperBound.set(targetX, liftAtEntry + 12f);

		float lift = MathUtils.lerpBetween(position.getX(), lowerBound, upperBound);
		return lift;
	}

	public static float liftBase(MutableVector2 position) {
		return 18.5f;
	}

	public static float groundOffset(MutableVector2 position) {
		// Height above the renderer's lowest bound, mapped through the main island curve.
		float groundY = clampLow(position.getY() - GameGlobals.getGameRenderer().getLowestBound());
		return groundY;
	}

	private static float clampLow(float currentY) {
		final float floor = MathUtils.sampleCurve(currentY, IslandConstants.mainIslandPoints);
		return floor;
	}

	private static float clampHigh(float v) {
		final float ceil = MathUtils.sampleCurve(v, IslandConstants.startIslandPoints);
		return ceil;
	}

}
