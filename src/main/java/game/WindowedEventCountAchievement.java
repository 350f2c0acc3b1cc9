package game;

import dk.lantevik.slideandfly.achievements.AchievementSystem.Event;
import dk.lantevik.slideandfly.potions.Potions;

import java.util.Arrays;
import java.util.List;

/**
 * Checks if X events occurred between two new island events
 * The counted events are reset when a new island is encountered, and progress is only reported after the first new island.
 */
public class WindowedEventCountAchievement extends Achievement {
    private boolean firstIsland = true;
    private final int requiredCount;
    private final int maxCount;
    private final boolean trackProgress;
    private final List<Event> countedEvents;

    private int eventCount;
    private int displayedProgress;

    /**
     * @param id              Id of the achievement
     * @param name            Name of the achievement
     * @param potionRewards   Reward potions given for completing the achievement
     * @param countedEvents   List of events that will be counted by the achievement
     * @param requiredCount   Count of events required within the the time window before the achievement is completed
     * @param maxCount        Maximum count before the window is considered invalid
     * @param shouldTrackProgress Indicates if the progress should be tracked
     */
    public WindowedEventCountAchievement(int id, String name, Potions.PotionType[] potionRewards, Event[] countedEvents, int requiredCount, int maxCount, boolean shouldTrackProgress) {
        super(name, id, potionRewards);
        this.requiredCount = requiredCount;
        this.maxCount = maxCount;
        this.trackProgress = shouldTrackProgress;
        this.countedEvents = Arrays.asList(countedEvents);
        eventCount = 0;
        // A value of -1 hides progress until the first island has been reached.
        displayedProgress = -1;
    }

    @Override
    float computeProgress() {
        return trackProgress ? displayedProgress : -1f;
    }

    @Override
    boolean checkEvent(Event event) {
        boolean success = false;
        if (Event.NewIsland == event) {
            // Each NewIsland closes the current window and judges its count against requiredCount
            // and maxCount. The window before the first island is never judged.
            success = !firstIsland && MathUtils.inRange(eventCount, requiredCount, maxCount);
            eventCount = 0;
            firstIsland = false;
        }
        // Counting runs after the reset, so a NewIsland that is itself a counted event starts the
        // new window at 1.
        if (countedEvents.contains(event)) {
            eventCount++;
        }
        // Progress is hidden (-1) before the first island and once the window's count exceeds
        // maxCount. Otherwise it shows the raw count.
        displayedProgress = firstIsland? -1 : (eventCount > maxCount ? -1 : eventCount);
        return success;
    }

    @Override
    public boolean isRepeatable() {
        return trackProgress;
    }
}
