/*
 * Keeps one counter that countedEvent raises and resetEvent zeroes; if both are the same event,
 * the counting branch wins. With targetCount 3, the events counted, counted, reset, counted leave
 * 1. checkEvent returns true on every event while the count is at least the target, and the
 * achievement is always repeatable.
 */
package game;

import dk.lantevik.slideandfly.achievements.AchievementSystem.Event;
import dk.lantevik.slideandfly.potions.Potions;

/**
 * Counts one event in a row; the reset event starts the count again.
 */
public class ResetOnEventAchievement extends Achievement {
    private final int targetCount;
    private final Event countedEvent;
    private final Event resetEvent;
    private int count;

    public ResetOnEventAchievement(int id, String name, Potions.PotionType[] potionRewards, int targetCount, Event countedEvent, Event resetEvent) {
        super(name, id, potionRewards);
        this.targetCount = targetCount;
        this.countedEvent = countedEvent;
        this.resetEvent = resetEvent;
    }

    @Override
    float computeProgress() {
        return count;
    }

    @Override
    boolean checkEvent(Event event) {
        if (event == countedEvent) {
            count++;
        } else if (event == resetEvent) {
            count = 0;
        }
        return count >= targetCount;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
