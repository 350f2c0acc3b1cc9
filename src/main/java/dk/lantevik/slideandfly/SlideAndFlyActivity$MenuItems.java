/*
 * Options-menu entries whose ordinals serve as menu item ids, so their order must match what
 * onOptionsItemSelected indexes.
 */
package dk.lantevik.slideandfly;

public enum SlideAndFlyActivity$MenuItems {
    	MENU_MESSAGE,
    	MENU_ALL_SOUND,
        MENU_MUSIC,
        MENU_COMPLETE_CURRENT_ACHIEVEMENTS,
    }
