package game;

import dk.lantevik.slideandfly.achievements.AchievementSystem.Event;
import dk.lantevik.slideandfly.potions.Potions;

public class ImpactAchievement extends Achievement {
    private boolean completed = false;
    private boolean awaitingImpact = false;

    private final int targetIslands;
    private final int minValue;
    private int islandCount;

    /**
     * @param id             Id of the achievement
     * @param name           Name of the achievement
     * @param potionRewards  Reward potions given for completing the achievement
     * @param targetIslands  Island on which the impact is checked
     * @param minValue       Threshold the player's score is compared against
     */
    public ImpactAchievement(int id, String name, Potions.PotionType[] potionRewards, int targetIslands, int minValue) {
        super(name, id, potionRewards);
        this.targetIslands = targetIslands;
        this.minValue = minValue;
        // The starting island counts as 1.
        this.islandCount = 1;
    }

    @Override
    float computeProgress() {
        return -1f;
    }

    @Override
    boolean checkEvent(Event event) {
        // The score is read on every event, whatever its type, because the return value depends on
        // it.
        int impact = GameGlobals.player.getScoreWithBonus();

        if (!completed) {
            if (Event.NewIsland == event) {
                // Arms the check, so only the first Impact after each NewIsland is judged.
                awaitingImpact = true;
                islandCount++;
            } else if (Event.Impact == event && awaitingImpact) {
                awaitingImpact = false;
                if (islandCount == targetIslands && impact < minValue) {
                    completed = true;
                }
            }
        }
        // True whenever the score is at least minValue and the achievement has not completed.
        // Once completed, it always returns false.
        return !(completed || (impact < minValue));
    }

    @Override
    public boolean isRepeatable() {
        return false;
    }
}
