package dk.lantevik.slideandfly.components.ghostdragons;

/**
 * Ordinal order matches the durations array in GhostDragon.
 */
public enum GhostDragon$State {
	Diving,
	Flying,
	Helpfinger;
}
