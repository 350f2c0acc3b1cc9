package game;

import dk.lantevik.slideandfly.achievements.AchievementSystem.Event;
import dk.lantevik.slideandfly.potions.Potions;

/**
 * Time in fire mode, either one continuous stretch or accumulated over the game. The time is
 * judged on each event, using the round's clock.
 */
public class TimedFireAchievement extends Achievement {
    private final float targetMs;
    private final boolean cumulative;
    private float fireStart = -1f;
    private float accumulatedMs;
    private float fireMs;

    /**
     * @param seconds     Seconds in fire mode required
     * @param cumulative  True to add up all fire mode stretches of the game
     */
    public TimedFireAchievement(int id, String name, Potions.PotionType[] potionRewards, int seconds, boolean cumulative) {
        super(name, id, potionRewards);
        this.targetMs = seconds * 1000f;
        this.cumulative = cumulative;
    }

    @Override
    float computeProgress() {
        return (int) (fireMs / 1000f);
    }

    @Override
    boolean checkEvent(Event event) {
        final float now = GameGlobals.player.elapsedTime;
        if (event == Event.FireModeOn && fireStart < 0) {
            fireStart = now;
        }
        final float current = fireStart < 0 ? 0f : now - fireStart;
        fireMs = cumulative ? accumulatedMs + current : current;
        if (event == Event.FireModeOff && fireStart >= 0) {
            accumulatedMs += current;
            fireStart = -1f;
        }
        return fireMs >= targetMs;
    }

    @Override
    public boolean isRepeatable() {
        return true;
    }
}
