/*
 * Runs one game frame on the surface thread. tick raises paused under lock, runs the
 * ScreenManager's pending tasks, computes a smoothed time step, flushes the sprite renderer and
 * updates the ScreenManager. It then clears paused and wakes threads waiting on lock. The step
 * comes from a 50-slot ring of recent frame times, each seeded with 16.666 ms. With a null
 * renderer, tick only toggles paused.
 */
package game;

import android.os.SystemClock;

import dk.lantevik.opengl.GLRegistry;

public class FrameRateTracker {

    public final ScreenManager renderer;

    private final float[] frameTimes = new float[50];
    private int frameIndex = 0;
    /**
     * Holds the sum of the ring, not its mean; readers divide by frameTimes.length.
     */
    private float averageFrameTime;
    private long lastTime = now();

    private boolean paused;

    private final Object lock = new Object();

    public FrameRateTracker(ScreenManager renderer) {
        this.renderer = renderer;
        averageFrameTime = 0;
        for (int i = 0; i < frameTimes.length; i++) {
            frameTimes[i] = 16.666f;
            averageFrameTime += frameTimes[i];
        }
    }

    public void tick() {
        if (DebugAsserts.ENABLED) {
            ThreadChecker.assertOnSurfaceThread();
        }
        synchronized (lock) {
            paused = true;
        }
        if (renderer != null) {
            FpsCounter2.onFrame();
            renderer.runPendingTasks();
            float delta = computeDelta();
            GLRegistry.spriteRenderer.flush();
            if (Logger.PROFILE) {
                LogTimer.startTimer(ProfileSection.GAME_UPDATE);
            }
            renderer.update(delta);
            if (Logger.PROFILE) {
                LogTimer.stopTimer(ProfileSection.GAME_UPDATE);
            }
        }
        synchronized (lock) {
            paused = false;
            lock.notifyAll();
        }
    }

    private float computeDelta() {
        long now = now();
        // At least 1 ms, so two ticks in the same millisecond still count as elapsed time.
        float timeSinceLastFrame = MathUtils.clampLong(now - lastTime, 1, Long.MAX_VALUE);
        lastTime = now;

        // Clamp to twice the average frame time
        float maxRunTime = 2 * averageFrameTime / frameTimes.length;
        float clampedTime = Math.min(maxRunTime, timeSinceLastFrame);

        // Update the moving-window average
        averageFrameTime += clampedTime - frameTimes[frameIndex];
        frameTimes[frameIndex] = clampedTime;
        frameIndex = (frameIndex + 1) % frameTimes.length;

        // Returns the window mean plus any time the clamp cut off. From the seed, a 100 ms frame
        // clamps to 33.33, the sum rises to 850, and 100 + 17 − 33.33 ≈ 83.67 is returned; a 10 ms
        // frame returns only the new mean, about 16.53.
        return timeSinceLastFrame + averageFrameTime / frameTimes.length - clampedTime;
    }

    private static long now() {
        return SystemClock.uptimeMillis();
    }
}
