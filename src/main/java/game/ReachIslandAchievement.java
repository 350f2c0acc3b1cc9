/*
 * Counts speed vials and islands, with islands starting at 1, and succeeds on the NewIsland event
 * that brings the island count to targetIslands while exactly one vial was taken; with
 * targetIslands 3 that is the second NewIsland. Progress is always -2, and the achievement stops
 * being repeatable after a second vial.
 */
package game;

import dk.lantevik.slideandfly.achievements.AchievementSystem.Event;
import dk.lantevik.slideandfly.potions.Potions;

/**
 * Reaching a realm after collecting exactly one speed vial.
 */
public class ReachIslandAchievement extends Achievement {
    private final int targetIslands;
    private int islandCount;
    private int speedVials;

    public ReachIslandAchievement(int id, String name, Potions.PotionType[] potionRewards, int targetIslands) {
        super(name, id, potionRewards);
        this.targetIslands = targetIslands;
        // The starting island counts as 1.
        islandCount = 1;
    }

    @Override
    float computeProgress() {
        return -2f;
    }

    @Override
    boolean checkEvent(Event event) {
        if (event == Event.TookSpeedVial) {
            speedVials++;
        } else if (event == Event.NewIsland) {
            islandCount++;
            return islandCount == targetIslands && speedVials == 1;
        }
        return false;
    }

    @Override
    public boolean isRepeatable() {
        return speedVials <= 1;
    }
}
