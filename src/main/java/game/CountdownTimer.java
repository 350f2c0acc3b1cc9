/*
 * Counts a remaining time down by each update's elapsed amount while running, and stops once it
 * reaches zero or below; restart reuses the fixed duration, which is 300 when none is given.
 */
package game;

public class CountdownTimer extends TransformComponent {
    private float remaining;
    private boolean running;
    public final int duration;

    public CountdownTimer() {
        this(300);
    }

    public CountdownTimer(final int duration) {
        this.duration = duration;
    }

    @Override
    public void update(float elapsedMS) {
        if (running) {
            remaining -= elapsedMS;
            if (remaining <= 0f) {
                running = false;
            }
        }
    }

    public boolean initialize() {
        // True when no countdown is running, which covers both finished and never started.
        return !running;
    }

    public void start(final float remainingTime) {
        running = true;
        remaining = remainingTime;
    }

    public void restart() {
        start(duration);
    }
}
