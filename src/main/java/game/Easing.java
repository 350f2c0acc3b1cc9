/*
 * Cubic ease-in-out from beginning to end across length, returning beginning at or before zero and
 * end at or after length.
 */
package game;

public final class Easing {
    public static float easeInOutCubic(float beginning, float end, float length, float curveX) {
        float curveY;

        if ((curveX > 0) && (curveX < length)) {
            float bounds = end - beginning;
            // Rescales time to 0..2; with length 500, x 250 becomes 1, which yields the midpoint.
            curveX /= length / 2;
            if (curveX < 1) {
                curveY = bounds / 2 * curveX * curveX * curveX + beginning;
            } else {
                curveX -= 2;
                curveY = bounds / 2 * (curveX * curveX * curveX + 2) + beginning;
            }
        } else if (curveX >= length) {
            curveY = end;
        } else {
            curveY = beginning;
        }

        return curveY;
    }
}
