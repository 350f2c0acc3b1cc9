/*
 * Codes that onUiEvent switches on: game end, in-game ads, tutorial and help slides.
 */
package com.valdatro.slideandflyfull.gui;

public enum MasterViewSwitcher$UiEventCode
{
   GAME_OVER, GAMEOVER_AND_LEVEL_UP, SHOW_IN_GAME_ADS, HIDE_IN_GAME_ADS, SHOW_HELP_SLIDE, TUTORIAL_OVER, TUTORIAL_START;

}
