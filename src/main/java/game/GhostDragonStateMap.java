/*
 * Lookup table from GhostDragon.State ordinals to small case numbers: Diving gives 1, Flying 2,
 * Helpfinger 3, and every other state stays 0.
 */
package game;

import dk.lantevik.slideandfly.components.ghostdragons.GhostDragon;

/**
 * Maps GhostDragon.State values to switch case numbers.
 */
public class GhostDragonStateMap {
	public static final int[] $SwitchMap$dk$lantevik$slideandfly$components$ghostdragons$GhostDragon$State = new int[GhostDragon.State.values().length];

	static {
		// Each entry has its own try, so a state constant missing at run time only leaves its slot
		// at 0 and the other entries still fill.
		try {
			$SwitchMap$dk$lantevik$slideandfly$components$ghostdragons$GhostDragon$State[GhostDragon.State.Diving.ordinal()] = 1;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$dk$lantevik$slideandfly$components$ghostdragons$GhostDragon$State[GhostDragon.State.Flying.ordinal()] = 2;
		} catch (NoSuchFieldError e) {
		}
		try {
			$SwitchMap$dk$lantevik$slideandfly$components$ghostdragons$GhostDragon$State[GhostDragon.State.Helpfinger.ordinal()] = 3;
		} catch (NoSuchFieldError e) {
		}
	}

}
