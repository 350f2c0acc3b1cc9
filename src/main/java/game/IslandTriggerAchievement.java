package game;

import dk.lantevik.slideandfly.achievements.AchievementSystem.Event;
import dk.lantevik.slideandfly.potions.Potions;

import java.util.Arrays;
import java.util.List;

/**
 * Achievement for reaching a certain island without any of the given events occurring
 */
public class IslandTriggerAchievement extends Achievement {
    /**
     * Set when a trigger event occurs. From then on no event can succeed and isRepeatable returns
     * false.
     */
    private boolean completed = false;
    private final int targetIslands;
    private final List<Event> triggerEvents;
    private int islandCount;

    /**
     * @param id             Id of the achievement
     * @param name           Name of the achievement
     * @param potionRewards  Reward potions given for completing the achievement
     * @param targetIslands  The island number that completes the achievement
     * @param events         Events that make the achievement unreachable
     */
    public IslandTriggerAchievement(int id, String name, Potions.PotionType[] potionRewards, int targetIslands, Event[] events) {
        super(name, id, potionRewards);
        this.targetIslands = targetIslands;
        triggerEvents = Arrays.asList(events);
        // The starting island counts as 1, so a target of 3 succeeds on the second NewIsland
        // event.
        islandCount = 1;
    }

    @Override
    float computeProgress() {
        return -2f;
    }

    @Override
    boolean checkEvent(Event event) {
        boolean success = false;
        if (!completed) {
            // The trigger check runs first, so a NewIsland listed as a trigger voids the
            // achievement instead of counting.
            if (triggerEvents.contains(event)) {
                completed = true;
            } else if (Event.NewIsland.equals(event)) {
                islandCount++;
                // Succeeds only on exact equality. Islands after the target return false.
                success = islandCount == targetIslands;
            }
        }
        return success;
    }

    @Override
    public boolean isRepeatable() {
        return !completed;
    }
}
