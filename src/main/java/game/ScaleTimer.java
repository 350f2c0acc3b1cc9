/*
 * Each update measures the wall-clock milliseconds since the last update into delta and
 * elapsedTime. It also advances a scaled clock by timeDelta times a rate. The rate is 1 unless a
 * release window is open (releaseTime at least 0). Inside the window the rate is targetScale,
 * eased from 1 and back to 1 over 500 ms at each end when easing is set. While easeTimer is
 * positive, the scaled clock stands still.
 */
package game;

/**
 * A timer that accumulates time deltas, optionally scaled with easing for slowed playback.
 */
public class ScaleTimer extends ContainedObject {

    private long lastNanos;
    float scale;
    int frames;

    float elapsedTime;
    float delta;

    float easeTimer;
    float frameScale;
    float targetScale;
    float startScale;

    float releaseTime;
    boolean easing;

    public ScaleTimer() {
        reset();
    }

    @Override
    public void reset() {
        // Milliseconds taken from nanoTime, which does not jump when the system clock is changed.
        lastNanos = System.nanoTime() / 1000000;
        frames = 0;
        scale = 0;
        elapsedTime = 0;
        easeTimer = 0;
        frameScale = 0;
        delta = 0;
        targetScale = 1;
        startScale = 0;
        releaseTime = -1;
        easing = false;
    }

    @Override
    public void update(float timeDelta) {
        float repStartDelay;
        if (timeDelta < 0) {
            throw new IllegalStateException("timeDelta must be non-negative: " + timeDelta);
        }

        long now = System.nanoTime() / 1000000;
        delta = (int) (now - lastNanos);
        // Clamped to 0..1000, so a long stall adds at most one second.
        delta = MathUtils.clampInt((int) delta, 0, 1000);
        elapsedTime += delta;

        lastNanos = now;
        frames++;

        // While this countdown runs, neither scale nor frameScale advances.
        if (easeTimer > 0) {
            easeTimer -= timeDelta;
            frameScale = 0;
        } else {
            if (releaseTime >= 0) {
                float timeElapsedSinceRelease = elapsedTime - releaseTime;

                // startScale acts as the window length in ms; once past it, the window closes and
                // the rate returns to 1.
                if (timeElapsedSinceRelease > startScale) {
                    releaseTime = -1;
                    repStartDelay = 1;
                } else {
                    if (easing) {
                        // In the final 500 ms the rate eases back to 1: with a 2000 ms window,
                        // 1800 ms in and target 0.5, the call is easeInOutCubic(0.5, 1, 500, 300),
                        // which gives ≈ 0.87.
                        if (startScale - timeElapsedSinceRelease < 500f) {
                            timeElapsedSinceRelease = startScale - timeElapsedSinceRelease;
                            repStartDelay = 500f - timeElapsedSinceRelease;
                            repStartDelay = Easing.easeInOutCubic(targetScale, 1, 500f, repStartDelay);
                        } else if (timeElapsedSinceRelease <= 500f) {
                            repStartDelay = Easing.easeInOutCubic(1, targetScale, 500f, timeElapsedSinceRelease);
                        } else {
                            repStartDelay = targetScale;
                        }
                    } else {
                        repStartDelay = targetScale;
                    }
                }
            } else {
                repStartDelay = 1;
            }
            // A zero or negative targetScale reaches here and throws.
            if (repStartDelay <= 0) {
                throw new IllegalStateException("scale must be positive, " + targetScale + ", EASE_DURATION=" + 500f + ", scale=" + repStartDelay);
            }

            // scale totals the scaled time; frameScale holds this frame's share of it.
            scale += timeDelta * repStartDelay;
            frameScale = timeDelta * repStartDelay;
        }
    }

    public float getScale() {
        return scale;
    }

    public float getElapsedTime() {
        return elapsedTime;
    }

    public float getDelta() {
        return delta;
    }
}
