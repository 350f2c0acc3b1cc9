package game;

import dk.lantevik.slideandfly.achievements.AchievementSystem.Event;
import dk.lantevik.slideandfly.potions.Potions;

public class NewIslandCountAchievement extends IslandTriggerAchievement {
    /**
     * @param id             Id of the achievement
     * @param name           Name of the achievement
     * @param potionRewards  Reward potions given for completing the achievement
     * @param targetIslands  Count of islands required for the achievement
     */
    public NewIslandCountAchievement(int id, String name, Potions.PotionType[] potionRewards, int targetIslands) {
        // An empty trigger list means nothing can void it. Because counting starts at 1 for the
        // first island, it succeeds on NewIsland number targetIslands - 1.
        super(id, name, potionRewards, targetIslands, new Event[0]);
    }
}
