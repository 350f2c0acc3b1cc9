/*
 * Builds a lookup table from AchievementsScreen.State ordinals to small case numbers:
 * StartOfGameSpam maps to 1, AchievementsMenu to 2, and any other state keeps 0.
 */
package game;

import dk.lantevik.slideandfly.glgui.AchievementsScreen;

public class AchievementsStateSwitchMap {

    public static final int[] $SwitchMap$dk$lantevik$slideandfly$glgui$AchievementsScreen$State = new int[AchievementsScreen.State.values().length];

    static {
        // Each entry has its own catch, so a constant absent at run time leaves only its own slot
        // at 0.
        try {
            $SwitchMap$dk$lantevik$slideandfly$glgui$AchievementsScreen$State[AchievementsScreen.State.StartOfGameSpam.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$dk$lantevik$slideandfly$glgui$AchievementsScreen$State[AchievementsScreen.State.AchievementsMenu.ordinal()] = 2;
        } catch (NoSuchFieldError e) {
        }
    }
}
