package dk.lantevik.slideandfly.components;

/**
 * Phases of an achievement toast, advanced in this order by update.
 */
public enum FlashToastAchievement$State {
	ENTERING,
	DISPLAY,
	LEAVING;
}
