package dk.lantevik.ads;

/**
 * When GlobalAdHolder makes the rewarded-video controller: in dia mode only, or always.
 */
public enum GlobalAdHolder$AdConfig$RewardsEnabled {
	DIA_MODE,
	ALWAYS
}
