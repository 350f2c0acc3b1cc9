/*
 * Which menu hosts the quest list; only StartOfGameAchievementMenu shows Play.
 */
package com.valdatro.slideandflyfull.gui;

public enum QuestsListSubController$MenuType
{
   PauseMenu, AchievementMenu, StartOfGameAchievementMenu

}
