/*
 * Follows fire mode through FireModeOn and FireModeOff events and counts the chosen event only
 * while the mode is on. The count doubles as progress, and the achievement is always repeatable.
 */
package game;

import dk.lantevik.slideandfly.achievements.AchievementSystem.Event;
import dk.lantevik.slideandfly.potions.Potions;

/**
 * Counts one event over a game, but only while fire mode is on.
 */
public class FireModeAchievement extends Achievement {
    private final int targetCount;
    private final Event countedEvent;
    private boolean inFireMode;
    private int count;

    public FireModeAchievement(int id, String name, Potions.PotionType[] potionRewards, int targetCount, Event countedEvent) {
        super(name, id, potionRewards);
        this.targetCount = targetCount;
        this.countedEvent = countedEvent;
    }

    @Override
    float computeProgress() {
        return count;
    }

    @Override
    boolean checkEvent(Event event) {
        // The mode events are tested first, so a countedEvent of FireModeOn or FireModeOff is
        // never counted.
        if (event == Event.FireModeOn) {
            inFireMode = true;
        } else if (event == Event.FireModeOff) {
            inFireMode = false;
        } else if (event == countedEvent && inFireMode) {
            count++;
        }
        // Once count reaches targetCount, every later event of any kind returns true.
        return count >= targetCount;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
