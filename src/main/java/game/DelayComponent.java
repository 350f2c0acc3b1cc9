package game;

import dk.lantevik.slideandfly.components.ComponentPhases;

/**
 * Keeps the dragon from going fast until the delay has run out; after that it goes fast while the player touches and
 * input is not locked.
 */
public class DelayComponent extends ObjectBase {

	private long remainingTime;

	public DelayComponent() {
		setPhase(ComponentPhases.THINK.ordinal());
	}

	/**
	 * The delay is in the same units as dt. The method returns this so it can be chained after
	 * construction.
	 */
	public DelayComponent setDelay(long delay) {
		remainingTime = delay;
		return this;
	}

	@Override
	public void update(float dt) {
		Flyer dragon = (Flyer) container;
		if (remainingTime > 0) {
			// The long minus float result is truncated back to long. For example, 300 - 16.7 gives
			// 283.
			remainingTime -= dt;
			dragon.fast = false;
		} else {
			dragon.fast = GameGlobals.player.touching && !GameGlobals.player.isLocked();
		}
	}
}
