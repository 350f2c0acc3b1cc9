/*
 * Shapes progress into a bounce: input is stretched by 1.1226, then one of four 8x² arcs is picked
 * by range.
 */
package game;

import android.view.animation.Interpolator;

public class BounceInterpolator implements Interpolator {

    private static float bounce(float alpha) {
        float curve = alpha * alpha * 8;
        return curve;
    }

    @Override
    public float getInterpolation(float alpha ) {
        final float z = 1.1226f;
        alpha *= z;
        if (alpha < 0.3535f) {
            return bounce(alpha);
        } else if (alpha < 0.7408f) {
            return bounce(alpha - 0.54719f) + 0.7f;
        } else if (alpha < 0.9644f) {
            return bounce(alpha - 0.8526f) + 0.9f;
        } else {
            // Input 1 becomes 1.1226, so 8·0.0791²+0.95 ≈ 1.0 ends the curve.
            return bounce(alpha - 1.0435f) + 0.95f;
        }
    }
}
