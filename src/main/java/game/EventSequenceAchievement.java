package game;

import dk.lantevik.slideandfly.achievements.AchievementSystem.Event;
import dk.lantevik.slideandfly.potions.Potions;

import java.util.Arrays;
import java.util.List;

/**
 * Uses a sequence of events to give an achievement
 */
public class EventSequenceAchievement extends Achievement {
    private final Event[] sequence;
    private final boolean trackProgress;
    private final int progressScale;
    private final List<Event> resetEvents;

    /**
     * Index of the next expected event in the sequence. It equals sequence.length once the whole
     * sequence has matched.
     */
    private int matchedIndex;

    /**
     * @param id             Id of the achievement
     * @param name           Name of the achievement
     * @param potionRewards  Reward potions given for completing the achievement
     * @param orderedEvents  Sequence of events needed for getting the achievement
     * @param resetEvents    Events that restart the sequence when they occur out of order
     * @param trackProgress  Indicates if the events matched so far should be shown as progress
     * @param progressScale  Divides the progress by this amount
     */
    public EventSequenceAchievement(int id, String name, Potions.PotionType[] potionRewards, Event[] orderedEvents, Event[] resetEvents, boolean trackProgress, int progressScale) {
        super(name, id, potionRewards);
        this.sequence = orderedEvents;
        this.trackProgress = trackProgress;
        this.progressScale = progressScale;
        // Wraps the array as a fixed-size list so contains() can test membership with equals.
        this.resetEvents = Arrays.asList(resetEvents);
        matchedIndex = 0;
    }

    /**
     * @see #EventSequenceAchievement(int, String, Potions.PotionType[], Event[], Event[], boolean, int)
     */
    public EventSequenceAchievement(int id, String name, Potions.PotionType[] potionRewards, Event[] orderedEvents, Event[] resetEvents, boolean trackProgress) {
        this(id, name, potionRewards, orderedEvents, resetEvents, trackProgress, 1);
    }

    @Override
    float computeProgress() {
        // This is integer division, done before widening to float. For example, 5 matched events
        // with scale 2 report 2, not 2.5.
        return trackProgress ? matchedIndex / progressScale : -1f;
    }

    @Override
    boolean checkEvent(Event event) {
        // Matching the expected event takes priority, so an event that is both next in the
        // sequence and a reset event advances. Events that are neither are ignored and keep the
        // current index.
        if (sequence[matchedIndex] == event) {
            matchedIndex++;
        } else if (resetEvents.contains(event)) {
            matchedIndex = 0;
        }
        return matchedIndex == sequence.length;
    }

    @Override
    public boolean isRepeatable() {
        // Only progress-tracking sequences are repeatable.
        return trackProgress;
    }
}
