package game;

import dk.lantevik.slideandfly.achievements.AchievementSystem.Event;
import dk.lantevik.slideandfly.potions.Potions;

/**
 * Counts islands from 1. The target is checked only on NewIsland events, and only while the player
 * is in fire mode. If fire mode is off when the count equals the target, the count moves past it
 * and can no longer match unless the target is -1.
 */
public class IslandCountAchievement extends Achievement {
    int targetIslands;
    int islandCount;

    /**
     * @param id             Id of the achievement
     * @param name           Name of the achievement
     * @param potionRewards  Reward potions given for completing the achievement
     * @param targetIslands  Count of islands required to complete the achievement, or -1 for any island
     */
    public IslandCountAchievement(int id, String name, Potions.PotionType[] potionRewards, int targetIslands) {
        super(name, id, potionRewards);
        this.targetIslands = targetIslands;
        this.islandCount = 1;
    }

    @Override
    float computeProgress() {
        return -1f;
    }

    @Override
    boolean checkEvent(Event event) {
        if (event.equals(Event.NewIsland)) {
            if (((this.islandCount == targetIslands || this.targetIslands == -1) && GameGlobals.player.isFireMode())) {
                return true;
            }
            // Reached only when this NewIsland did not complete the achievement. With target 3,
            // the third NewIsland is compared against 3.
            islandCount++;
        }
        return false;
    }

    @Override
    public boolean isRepeatable() {
        return false;
    }
}
