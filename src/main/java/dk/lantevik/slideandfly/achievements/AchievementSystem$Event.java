package dk.lantevik.slideandfly.achievements;

/**
 * Game events passed to every remaining achievement by dispatchEvent.
 */
public enum AchievementSystem$Event {
	TookDiamond,
	TookSpeedVial, NewIsland, SkyFlyOrNewIsland, Swoosh, NonSwoosh, SkyFly, SkyFlyAboveClouds, Impact, MumTookOff, FireModeOn, FireModeOff, GameOver, FlownAwayFromHill, EndOfIslandDownHillStart, Void
}
