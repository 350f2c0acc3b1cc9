/*
 * Cycles four keyframes of angle and alpha. Each update interpolates between the current and next
 * keyframe by elapsed/duration, and elapsed time advances at a rate that is itself interpolated
 * from the scales table.
 */
package game;

public class WaveAnimator extends ContainedObject {

    static float[] alphas = {1, 1, 1, 0.5f};
    static float[] angles = {-0.5235988f, 0, 0.5235988f, 0};
    static float[] scales = {1, 0.75f, 1, 1};
    static float[] durations = {250, 250, 160, 160};


    private int idx;
    float elapsed = 0f;
    float alpha = alphas[1];
    float angle = angles[0];

    public float lerp(float[] animData, float t, int i, int next) {

        return animData[i]*(1-t) + animData[next]*t;

    }

    @Override
    public void update(float dt) {

        // Wraps from keyframe 3 back to 0.
        int next = (idx +1)%angles.length;

        float t = elapsed/durations[idx];

        angle = lerp(angles,t,idx, next);
        alpha = lerp(alphas, t, idx, next);
        elapsed += lerp(scales,t,idx,next)*dt;

        // Overflow carries into the next keyframe, but only one step is taken per update. For
        // example, at idx 0 with elapsed 240 and dt 20, the rate is 0.76, elapsed becomes 255.2,
        // and the animator moves to idx 1 with 5.2.
        if (elapsed > durations[idx]) {

            elapsed -= durations[idx];
            idx = next;

        }

    }

    @Override
    public void reset() {
        super.reset();
        elapsed = 0;
        // After reset, the cycle starts from keyframe 3.
        idx = 3;
    }
}
