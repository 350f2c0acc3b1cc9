package game;

import dk.lantevik.slideandfly.achievements.AchievementSystem.Event;
import dk.lantevik.slideandfly.potions.Potions;

/**
 * Counts one event, but only while the player is on the given realm.
 */
public class CountInModeAchievement extends Achievement {
    private final int targetCount;
    private final int realm;
    private final Event countedEvent;
    private final boolean trackProgress;
    private int islandCount;
    private int count;

    /**
     * @param targetCount    Count of events required
     * @param realm          The realm (1 is the first) on which events are counted
     * @param countedEvent   The event that is counted
     * @param trackProgress  Indicates if the count should be shown as progress
     */
    public CountInModeAchievement(int id, String name, Potions.PotionType[] potionRewards, int targetCount, int realm, Event countedEvent, boolean trackProgress) {
        super(name, id, potionRewards);
        this.targetCount = targetCount;
        this.realm = realm;
        this.countedEvent = countedEvent;
        this.trackProgress = trackProgress;
        // The starting island counts as 1.
        islandCount = 1;
    }

    public CountInModeAchievement(int id, String name, Potions.PotionType[] potionRewards, int targetCount, int realm, Event countedEvent) {
        this(id, name, potionRewards, targetCount, realm, countedEvent, false);
    }

    @Override
    float computeProgress() {
        return trackProgress ? count : -1f;
    }

    @Override
    boolean checkEvent(Event event) {
        if (event == Event.NewIsland) {
            islandCount++;
        }
        if (event == countedEvent && islandCount == realm) {
            count++;
        }
        return count >= targetCount;
    }

    @Override
    public boolean isRepeatable() {
        return trackProgress;
    }
}
