/*
 * Frame-rate counter that onFrame drives once per frame. It keeps an all-time average and an FPS
 * figure refreshed roughly every second, all in static state shared across callers.
 */
package game;

import android.os.SystemClock;

public class FpsCounter2 {

    private static long lastFrameTime = SystemClock.uptimeMillis();

    // total counter
    private static long totalTime = 0;
    private static int frameCount = 0;

    // sliding counter
    private static int windowTime = 0;
    private static int windowFrames = 0;
    private static int windowMaxTime = 0;
    private static int lastFps = 0;
    private static long windowStart;

    public static void onFrame() {
        long timeMs = SystemClock.uptimeMillis();
        final int deltaMs = (int) (timeMs - lastFrameTime);
        // Gaps of 0 ms, or of 1000 ms and more (pauses, the first frame after load), are not
        // counted, though lastFrameTime still advances.
        if (deltaMs > 0 & deltaMs < 1000) {
            // windowMaxTime, the longest frame gap, restarts every 2 seconds. windowStart begins
            // at 0, so the first counted frame triggers a restart.
            if (timeMs - windowStart > 2000) {
                windowMaxTime = 0;
                windowStart = timeMs;
            }
            // Checked before the current frame is added. For example, 61 frames over 1010 ms give
            // 61*1000/1010 = 60 with integer division.
            if (windowTime > 1000) {
                lastFps = windowFrames * 1000 / windowTime;
                windowFrames = 0;
                windowTime = 0;
            }
            totalTime += deltaMs;
            frameCount ++;
            windowMaxTime = Math.max(windowMaxTime, deltaMs);
            windowTime += deltaMs;
            windowFrames ++;
        }
        lastFrameTime = timeMs;
    }

    /**
     * lastFps and windowStart are left alone, so getFps keeps its last value until the next window
     * completes.
     */
    public static void reset() {
        totalTime = 0;
        frameCount = 0;
        windowTime = 0;
        windowFrames = 0;
        windowMaxTime = 0;
        lastFrameTime = SystemClock.uptimeMillis();
    }

    public static int getFps() {
        return lastFps;
    }

    public static int getAverageFps() {
        // Returns -1 until a frame gap has been counted. For example, 600 frames over 10000 ms
        // give 60.
        return totalTime > 0 ? (int) (frameCount * 1000 / totalTime) : -1;
    }

}
