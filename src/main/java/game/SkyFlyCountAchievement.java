/*
 * Counts SkyFly events toward a target and reports completion whenever the count equals it. A
 * FlownAwayFromHill outside a downhill section resets the count when the previous such event was
 * not followed by a SkyFly. EndOfIslandDownHillStart opens a downhill section, and a later
 * FlownAwayFromHill closes it only after a NewIsland has cleared afterIslandEnd.
 */
package game;

import dk.lantevik.slideandfly.achievements.AchievementSystem.Event;
import dk.lantevik.slideandfly.potions.Potions;

public class SkyFlyCountAchievement extends Achievement {
    private boolean flownAwayLast;
    private boolean inDownhill;
    private boolean afterIslandEnd;

    private final int targetCount;
    private int progressCount;

    /**
     * @param id             Id of the achievement
     * @param name           Name of the achievement
     * @param potionRewards  Reward potions given for completing the achievement
     * @param targetCount    Count of sky flies that are required
     */
    public SkyFlyCountAchievement(int id, String name, Potions.PotionType[] potionRewards, int targetCount) {
        super(name, id, potionRewards);
        this.targetCount = targetCount;
        progressCount = 0;
    }

    @Override
    float computeProgress() {
        // Progress is the raw count, with no scaling.
        return progressCount;
    }

    @Override
    boolean checkEvent(Event event) {
        boolean success = false;
        switch(event) {
            case EndOfIslandDownHillStart:
                inDownhill = true;
                afterIslandEnd = true;
                break;
            case FlownAwayFromHill:
                if (inDownhill) {
                    // Inside a downhill section the event never touches the count or
                    // flownAwayLast.
                    if (!afterIslandEnd) {
                        inDownhill = false;
                    }
                } else {
                    if (flownAwayLast) {
                        // Two fly-aways with no SkyFly between them restart the count: SkyFly, fly
                        // away, fly away leaves 0.
                        progressCount = 0;
                    }
                    flownAwayLast = true;
                }
                break;
            case SkyFly:
                progressCount++;
                flownAwayLast = false;
                break;
            case NewIsland:
                afterIslandEnd = false;
                break;
        }
        // The check is exact equality, so later events keep returning true while the count stays
        // at the target, and a count past it returns false.
        success = progressCount == targetCount;
        return success;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
