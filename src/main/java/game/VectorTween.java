/*
 * Tweens a vector from `from` to `to` and writes each step into the velocity of the containing
 * TransformComponent, so the container must be one. Each update advances elapsed by the global
 * scale timer delta, capped at 50 ms. It passes elapsed/duration through an optional Interpolator
 * and blends the two vectors into current. Past the duration it rewinds while repeatCount or
 * yoyoCount is nonzero; otherwise it applies `to`, detaches and runs onEnd. reset restores only
 * the timing state and counters; the range, interpolator and onEnd keep their values.
 */
package game;

import android.view.animation.Interpolator;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.slideandfly.components.ComponentPhases;

/**
 * Interpolates a MutableVector2 between two values and applies it to the owner's velocity.
 */
public class VectorTween extends ObjectBase {

    private final MutableVector2 from = new MutableVector2();
    /**
     * The target stays (1, 1) unless setRange replaces it.
     */
    private final MutableVector2 to = new MutableVector2(1, 1);

    private float duration = 250;
    private float elapsed = 0;
    private boolean started = false;
    private Interpolator interpolator = null;

    private Runnable onEnd = null;
    private int repeatCount;
    private int yoyoCount;

    private final MutableVector2 current = new MutableVector2();

    public VectorTween() {
        setPhase(ComponentPhases.PRE_DRAW.ordinal());
    }

    @Override
    public void reset() {
        super.reset();
        duration = 250;
        elapsed = 0;
        started = false;
        repeatCount = 0;
        yoyoCount = 0;
    }

    /**
     * Set the target duration
     *
     * @param durationMillis the interpolation duration, in milliseconds
     * @return this
     */
    public VectorTween setDuration(int durationMillis) {
        this.duration = durationMillis;
        return this;
    }

    public VectorTween setRange(MutableVector2 from, MutableVector2 to) {
        this.from.set(from);
        this.to.set(to);
        return this;
    }

    public VectorTween setOnEnd(Runnable action) {
        this.onEnd = action;
        return this;
    }

    public VectorTween setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
        return this;
    }

    private float applyInterpolation(float alpha) {
        alpha = Math.abs(alpha);
        if (interpolator != null) {
            alpha = interpolator.getInterpolation(alpha);
        }
        return alpha;
    }

    /**
     * Casts container to TransformComponent; any other container throws ClassCastException.
     */
    void apply(MutableVector2 current) {
        ((TransformComponent) container).velocity.set(current);
    }

    @Override
    public void update(float timeDelta) {
        ThreadChecker.assertOnSurfaceThread();
        float sinceLast = GLRegistry.scaleTimer.getDelta();
        sinceLast = Math.min(sinceLast, 50f);   // never advance more than 50 ms per frame
        elapsed += sinceLast;
        if (elapsed > duration) {
            if (repeatCount != 0) {
                if (repeatCount > 0) {
                    repeatCount--;
                }
                // Rewinds by two durations: 260 of 250 ms becomes −240, which applyInterpolation
                // turns into progress 0.96 running backward.
                elapsed = elapsed - 2 * duration;
            } else if (yoyoCount != 0) {
                if (yoyoCount > 0) {
                    yoyoCount--;
                }
                // Rewinds by one duration: 260 ms becomes 10 and the tween starts over.
                elapsed = elapsed - duration;
            } else {
                // Clamping keeps progress at 1 for the blend below.
                elapsed = duration;
                apply(to);
                removeFromContainer();
                if (started) {
                    container.removeFromContainer();
                }
                if (onEnd != null) {
                    onEnd.run();
                }
            }
        }

        float alpha = elapsed / duration;
        alpha = applyInterpolation(alpha);
        // Writes the blend into the reused current vector instead of allocating a new one each
        // frame.
        current.setDifference(from, to).scale(alpha).add(from);
        apply(current);
    }

}
