/*
 * A Flyer that, whenever its countdown runs out, picks one of three states at random and sets a
 * new countdown. Until then, Diving sets fast, Flying clears it and Helpfinger leaves it
 * unchanged.
 */
package dk.lantevik.slideandfly.components.ghostdragons;

import game.Flyer;
import game.TextureEntry;

import dk.lantevik.util.XorShiftRandom;

public class GhostDragon extends Flyer {

	public TextureEntry[] sprites;
	State state2;

	private float timer;
	private final float[] durations = new float[3];

	@Override
	public void update(float delta) {
		super.update(delta);

		timer -= delta;
		// timer starts at 0, so for any non-negative delta the first update lands here and sets
		// state2 before the switch reads it.
		if (timer <= 0f) {
			int next = XorShiftRandom.DEFAULT_INSTANCE.nextInt(3);
			state2 = State.values()[next];

			float randomTime = XorShiftRandom.DEFAULT_INSTANCE.nextFloat();
			// The countdown is the chosen state's entry in durations times a random fraction.
			timer = durations[next] * randomTime;

		} else {
			switch (state2) {
			case Diving:
				fast = true;
				break;
			case Flying:
				fast = false;
				break;
			case Helpfinger:

				break;
			}
		}

	}

	public enum State {
		Diving,
		Flying,
		Helpfinger;
	}
}
