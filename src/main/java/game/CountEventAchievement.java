package game;

import dk.lantevik.slideandfly.achievements.AchievementSystem.Event;
import dk.lantevik.slideandfly.potions.Potions;

/**
 * Counts one event over a game.
 */
public class CountEventAchievement extends Achievement {
    private final int targetCount;
    private final Event countedEvent;
    private final boolean trackProgress;
    private int count;

    /**
     * @param id             Id of the achievement
     * @param name           Name of the achievement
     * @param potionRewards  Reward potions given for completing the achievement
     * @param targetCount    Count of events required
     * @param countedEvent   The event that is counted
     * @param trackProgress  Indicates if the count should be shown as progress
     */
    public CountEventAchievement(int id, String name, Potions.PotionType[] potionRewards, int targetCount, Event countedEvent, boolean trackProgress) {
        super(name, id, potionRewards);
        this.targetCount = targetCount;
        this.countedEvent = countedEvent;
        this.trackProgress = trackProgress;
    }

    public CountEventAchievement(int id, String name, Potions.PotionType[] potionRewards, int targetCount, Event countedEvent) {
        this(id, name, potionRewards, targetCount, countedEvent, true);
    }

    @Override
    float computeProgress() {
        return trackProgress ? count : -1f;
    }

    @Override
    boolean checkEvent(Event event) {
        if (event == countedEvent) {
            count++;
        }
        return count >= targetCount;
    }

    @Override
    public boolean isRepeatable() {
        return trackProgress;
    }
}
