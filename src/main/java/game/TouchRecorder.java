/*
 * Buffers touch points in parallel arrays of up to 100 entries for a subclass. onMotionEvent
 * records an event's pointers, and update calls flush, which runs process over entries 0 to
 * count-1 and then empties the buffer. Both entry points are synchronized, so recording waits
 * while a batch is processed.
 */
package game;

import android.view.MotionEvent;

import dk.lantevik.androidapi5.MotionEventReader5;
import dk.lantevik.androidapi8.MotionEventReader8;

public abstract class TouchRecorder extends ContainedObject {
    private final int capacity = 100;
    protected final float[] xs = new float[capacity];
    protected final float[] ys = new float[capacity];
    protected final int[] actions = new int[capacity];
    protected final int[] pointerIds = new int[capacity];
    protected final long[] times = new long[capacity];
    protected int count = 0;

    public synchronized void onMotionEvent(MotionEvent event) {
        // When the buffer is full and an up arrives, the newest entry is removed; if that entry
        // was a down, the up is skipped as well, so that press never reaches process.
        if (count == capacity && event.getAction() == MotionEvent.ACTION_UP) {
            count--;
            if (actions[count] == MotionEvent.ACTION_DOWN)
                return;
        }
        // On API 8+ room is reserved for one entry per pointer, since moves record every pointer:
        // count 98 with three pointers gives 101, so the event is ignored.
        if (count + (AndroidVersion.sdkVersion >= 8 ? MotionEventReader5.getPointerCount(event) : 0) >= capacity)
            // if there isn't room for more actions just ignore it.
            return;

        recordPointers(event);
    }

    public void recordPointers(MotionEvent event) {
        long time = event.getEventTime();
        if (AndroidVersion.sdkVersion >= 8) {
            int action = MotionEventReader8.getActionMasked(event);
            // Secondary-pointer presses and releases become plain down and up, which record only
            // the acting pointer; other actions record every pointer.
            if (action == MotionEvent.ACTION_POINTER_DOWN)
                action = MotionEvent.ACTION_DOWN;
            if (action == MotionEvent.ACTION_POINTER_UP)
                action = MotionEvent.ACTION_UP;

            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP) {
                final int pointerIndex = MotionEventReader8.getActionIndex(event);
                addPoint(MotionEventReader5.getX(event, pointerIndex), MotionEventReader5.getY(event, pointerIndex),
                        action, MotionEventReader5.getPointerId(event, pointerIndex), time);
            } else {
                final int pointerCount = MotionEventReader5.getPointerCount(event);
                for (int i = 0; i < pointerCount; i++)
                    addPoint(MotionEventReader5.getX(event, i), MotionEventReader5.getY(event, i), action,
                            MotionEventReader5.getPointerId(event, i), time);
            }
        } else {
            addPoint(event.getX(), event.getY(), event.getAction(), 0, time);
        }
    }

    /**
     * Writes at count without a bounds check, so callers must first ensure there is room.
     */
    private void addPoint(float x, float y, int action, int pointerId, long time) {
        actions[count] = action;
        xs[count] = x;
        ys[count] = y;
        times[count] = time;
        pointerIds[count] = pointerId;
        count++;
    }

    @Override
    public void update(float interval) {
        flush();
    }

    public synchronized void flush() {
        process();
        reset2();
    }

    public void reset2() {
        count = 0;
    }

    public abstract void process();
}
