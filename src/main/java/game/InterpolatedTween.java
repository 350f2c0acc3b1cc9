/*
 * Abstract float tween that runs as a PRE_DRAW-phase object. Each update advances elapsed time and
 * passes elapsed/duration through an optional Interpolator to get progress. It then hands
 * startValue + progress·(endValue − startValue) to the subclass's apply. Past the duration it
 * rewinds elapsed while repeatCount or yoyoCount is nonzero; otherwise it applies endValue,
 * detaches itself and runs onEnd. reset restores the same defaults the constructor sets.
 */
package game;

import android.view.animation.Interpolator;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.slideandfly.components.ComponentPhases;

/**
 * Interpolator for floats (no rotations).
 */
public abstract class InterpolatedTween extends ObjectBase {
    /**
     * Milliseconds; resetFields restores this 250 default.
     */
    float duration = 250;

    float startValue;
    float endValue = 1;
    private float elapsed = 0;
    private boolean started = false;
    private Interpolator interpolator = null;

    private Runnable onEnd = null;
    private int repeatCount;
    private int yoyoCount;

    private boolean reversed;

    private float current;

    public InterpolatedTween() {
        setPhase(ComponentPhases.PRE_DRAW.ordinal());
        resetFields();
    }

    /**
     * Set the target duration
     *
     * @param durationMillis the interpolation duration, in milliseconds
     * @return this
     */
    public InterpolatedTween setDuration(int durationMillis) {
        // A zero duration would make update divide by zero when computing progress, so only
        // positive values pass.
        if (durationMillis <= 0) {
            throw new IllegalStateException("Duration must be positive: " + durationMillis);
        }
        this.duration = durationMillis;
        return this;
    }

    public InterpolatedTween setRange(float start, float end) {
        // Also sets current, so initialize returns the start value before any update.
        this.current = start;
        this.startValue = start;
        this.endValue = end;
        return this;
    }

    public InterpolatedTween setOnEnd(Runnable action) {
        this.onEnd = action;
        return this;
    }

    public InterpolatedTween setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    private float applyInterpolation(float alpha) {
        // The absolute value makes a negative elapsed, left by the repeat rewind, play as its
        // mirror image: elapsed −240 of 250 gives 0.96.
        alpha = Math.abs(alpha);
        if (interpolator != null) {
            alpha = interpolator.getInterpolation(alpha);
        }
        return alpha;
    }

    @Override
    public void update(float timeDelta) {
        ThreadChecker.assertOnSurfaceThread();
        float sinceLast;
        // Forward play reads the global scale timer's wall-clock delta and caps it; reversed play
        // uses the caller's timeDelta unchanged.
        if (!reversed) {
            sinceLast = GLRegistry.scaleTimer.getDelta();
            sinceLast = Math.min(sinceLast, 50f);   // never advance more than 50 ms per frame
        } else {
            sinceLast = timeDelta;
        }

        elapsed += sinceLast;
        if (elapsed > duration) {
            if (repeatCount != 0) {
                if (repeatCount > 0) {
                    repeatCount--;
                }
                // Rewinds by two durations: 260 ms of 250 becomes −240, which the absolute value
                // turns into a run back toward startValue.
                elapsed = elapsed - 2 * duration;
            } else if (yoyoCount != 0) {
                if (yoyoCount > 0) {
                    yoyoCount--;
                }
                // Rewinds by one duration: 260 ms becomes 10, so the tween restarts from
                // startValue.
                elapsed = elapsed - duration;
            } else {
                // Clamping elapsed keeps progress at 1 for the calculation below.
                elapsed = duration;
                apply(endValue);
                if (container != null) {
                    removeFromContainer();
                }
                if (started) {
                    container.removeFromContainer();
                }
                // Runs only after endValue is applied and the tween is detached.
                if (onEnd != null) {
                    onEnd.run();
                }
            }
        }

        float alpha = elapsed / duration;
        alpha = applyInterpolation(alpha);
        // Linear blend: start 0, end 10 and progress 0.3 give 3.
        current = startValue + alpha * (endValue - startValue);
        apply(current);
    }

    /**
     * Returns the last computed value, or the start value right after setRange.
     */
    public float initialize() {
        return current;
    }

    @Override
    public void reset() {
        super.reset();
        resetFields();
    }

    private void resetFields() {
        duration = 250;
        startValue = endValue = 0;
        endValue = 1;
        elapsed = 0;
        started = false;
        interpolator = null;
        onEnd = null;
        repeatCount = 0;
        yoyoCount = 0;
        reversed = false;
        current = 0;
    }

    abstract public void apply(float current);
}
