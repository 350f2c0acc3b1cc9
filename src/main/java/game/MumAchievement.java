/*
 * Holds a counter of countedEvent and a latch set by MumTookOff; once the latch is set, counting
 * stops, progress reads -1 and the achievement is no longer repeatable.
 */
package game;

import dk.lantevik.slideandfly.achievements.AchievementSystem.Event;
import dk.lantevik.slideandfly.potions.Potions;

/**
 * Counts one event until mum takes off.
 */
public class MumAchievement extends Achievement {
    private final Event countedEvent;
    private final int targetCount;
    private boolean mumTookOff;
    private int count;

    public MumAchievement(int id, String name, Potions.PotionType[] potionRewards, Event countedEvent, int targetCount) {
        super(name, id, potionRewards);
        this.countedEvent = countedEvent;
        this.targetCount = targetCount;
    }

    @Override
    float computeProgress() {
        return mumTookOff ? -1f : count;
    }

    @Override
    boolean checkEvent(Event event) {
        if (event == Event.MumTookOff) {
            mumTookOff = true;
        } else if (event == countedEvent && !mumTookOff) {
            count++;
        }
        // Returns true on every event after the count reaches targetCount, until mum takes off;
        // the takeoff event itself returns false.
        return !mumTookOff && count >= targetCount;
    }

    @Override
    public boolean isRepeatable() {
        return !mumTookOff;
    }
}
