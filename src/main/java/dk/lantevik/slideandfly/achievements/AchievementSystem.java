/*
 * Builds the current level's achievements when fullGame is true. It keeps the ones not yet
 * unlocked for event dispatch and index access, and keeps the full list to judge completion.
 * Construction also loads each pending icon and records a try or a win in AchievementStore,
 * depending on whether the level is locked. Without fullGame both arrays are empty, so dispatch
 * does nothing and isAllCompleted returns false.
 */
package dk.lantevik.slideandfly.achievements;

import game.Achievement;
import game.AchievementLevels;
import game.AchievementStore;
import game.Logger;

public class AchievementSystem {

	/**
	 * Holds only the achievements that were not unlocked at construction; the array never changes,
	 * so one unlocked later still receives events.
	 */
	private final Achievement[] achievements;

	// All achievements of the current level, including the unlocked ones; used
	// by isAllCompleted
	private final Achievement[] allAchievements;

	public AchievementSystem(boolean fullGame) {
		if (fullGame) {
			this.allAchievements = AchievementLevels.getLevelAchievements(AchievementLevels.getCurrentLevel()).toArray(new Achievement[0]);
			this.achievements = filterIncomplete(this.allAchievements);

			if (Logger.enabled) {
				Logger.log("FourPixels", "achievements available: " + this.achievements.length);
			}

			for (int i = 0; i < this.achievements.length; i++) {
				achievements[i].loadIcon();
				if (Logger.enabled) {
					Logger.log("FourPixels", "Preparing achievement: " + achievements[i].title);
				}
			}
			if (!AchievementLevels.isCurrentLevelLocked()) {
				AchievementStore.markTries();
			} else {
				AchievementStore.markWins();
			}
		} else {
			this.achievements = new Achievement[0];
			this.allAchievements = new Achievement[0];
		}

	}

	/**
	 * Uses two passes: count the entries that are not unlocked to size the array exactly, then
	 * copy them in order. For example, five achievements with two unlocked give a three-element
	 * array.
	 */
	private static Achievement[] filterIncomplete(Achievement[] all) {
		int remainingCount = 0;
		for (Achievement a : all) {
			if (!a.isUnlocked())
				remainingCount++;
		}

		Achievement[] remaining = new Achievement[remainingCount];
		int j = 0;
		for (Achievement a : all) {
			if (!a.isUnlocked()) {
				remaining[j] = a;
				j++;
			}
		}
		return remaining;
	}

	public void dispatchEvent(Event event) {
		for (int i = 0; i < achievements.length; i++) {
			achievements[i].onEvent(event);
		}
	}

	public int getCount() {
		return achievements.length;
	}

	public Achievement getAchievement(int index) {
		return achievements[index];
	}

	public boolean isAllCompleted() {
		boolean allCompleted = true;

		for (int i = 0; i < allAchievements.length; i++) {
			allCompleted &= allAchievements[i].isUnlocked();
		}

		// An empty list yields false even though the loop leaves allCompleted at true.
		return allCompleted && allAchievements.length > 0;
	}

	public enum Event {
		TookDiamond,
		TookSpeedVial, NewIsland, SkyFlyOrNewIsland, Swoosh, NonSwoosh, SkyFly, SkyFlyAboveClouds, Impact, MumTookOff, FireModeOn, FireModeOff, GameOver, FlownAwayFromHill, EndOfIslandDownHillStart, Void
	}
}
