/*
 * Tracks the player's achievements that are still locked and unlocks them as game events arrive.
 * When enabled, the constructor takes the sorted full list, keeps only the locked entries, loads a
 * texture for each and throws if one is missing or not loaded. onEvent then asks each remaining
 * achievement to check the event; on success it saves the achievement, flashes its texture and
 * plays the achievement sound. A disabled system holds empty arrays, so onEvent does nothing.
 */
package com.valdatro.slideandflyfull.achievements;

import com.valdatro.slideandflyfull.components.FlashToastAchievement;

import core.Achievement;
import core.AchievementManager;
import core.SoundPlayer;
import core.TextureLoader;

import dk.lantevik.resources.SettingsHolder;

public final class AchievementSystem
{
	public final Achievement[] achievements;
	public final Achievement[] activeAchievements;
	
	public AchievementSystem(boolean isEnabled)
	{
		if (isEnabled)
		{
			achievements = AchievementManager.sortAchievements(AchievementManager.getAllAchievements()).toArray(new Achievement[0]);
			activeAchievements = filterUnachieved(achievements);
			
			for (int i=0; i<activeAchievements.length; i++)
			{
				Achievement achievement = activeAchievements[i];
				achievement.texture = TextureLoader.load(achievement.id);
				if (achievement.texture == null)
				{
					throw new IllegalStateException("null tex");
				}
				if (!achievement.texture.isLoaded())
				{
					throw new IllegalStateException("UNDEFINED");
				}
			}
			
			if (!AchievementManager.isLockedMode())
			{
				// The counter that is set depends on whether the achievement manager is in locked
				// mode; either way it is set to 1 here.
				SettingsHolder.getDefaultPrefs().setInt("prefKeyLevelPlays", 1);
			}
			else
			{
				SettingsHolder.getDefaultPrefs().setInt("prefKeyLevelPlaysLocked", 1);
			}
		}
		else
		{
			achievements = new Achievement[0];
			activeAchievements = new Achievement[0];
		}
		
	}
	
	/**
	 * Works in two passes: the first counts locked entries to size the array exactly, and the
	 * second copies them in sorted order, so five achievements with two unlocked give an array of
	 * three.
	 */
	private static Achievement[] filterUnachieved(Achievement[] achievements)
	{
		int count = 0;
		
		for (Achievement ach : achievements)
		{
			if (!ach.unlocked)
			{
				count++;
			}
		}
		
		Achievement[] filtered = new Achievement[count];
		count = 0;
		
		for (Achievement ach : achievements)
		{
			if (!ach.unlocked)
			{
				filtered[count++] = ach;
			}
		}
		return filtered;
	}
	
	public final void onEvent(Event event)
	{
		for (int i=0; i<activeAchievements.length; i++)
		{
			Achievement achievement = activeAchievements[i];
			
			// Achievements that unlock stay in the array but are skipped here, so the save, the
			// toast and the sound happen once per achievement.
			if (!achievement.unlocked)
			{
				if (achievement.texture == null)
				{
					throw new IllegalStateException("null tex");
				}
				
				achievement.unlocked = achievement.check(event);
				
				if (achievement.unlocked)
				{
					AchievementManager.save(achievement);
					FlashToastAchievement.show(achievement.texture);
					SoundPlayer.play(SoundPlayer.ACHIEVEMENT_SOUND);
				}
			}
		}
	}

	/**
	 * Game events passed to each achievement's check.
	 */
	public enum Event
	{
		TookDiamond,
		TookSpeedVial,
		NewIsland,
		Swoosh,
		NonSwoosh,
		SkyFly,
		SkyFlyAboveClouds,
		Impact,
		MumTookOff,
		FireModeOn,
		FireModeOff,
		GameOver,
		FlownAwayFromHill,
		EndOfIslandDownHillStart,
		Void,
	}
}
