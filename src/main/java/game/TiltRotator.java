/*
 * On each POST_MOVEMENT update, copies the flyer's velocity angle into speedBoost, and uses 0 when
 * the velocity is zero. Instances come from the shared particle pool through initialize.
 */
package game;

import dk.lantevik.slideandfly.components.ComponentPhases;

public class TiltRotator extends ObjectBase {
	
	public static float tiltAngle = 0.08726646f;

	public TiltRotator() {
		setPhase(ComponentPhases.POST_MOVEMENT.ordinal());
	}

	public static TiltRotator initialize() {
		return GameGlobals.particlePool.obtain(TiltRotator.class);
	}

	@Override
	public void update(float dt) {
		Flyer dragon = (Flyer) container;
		MutableVector2 velocity = dragon.velocity3;
		dragon.speedBoost = velocity.isZero() ? 0 : velocity.angle();
	}
}
