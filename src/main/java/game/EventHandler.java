package game;

import android.os.Handler;

/**
 * Handler that dispatches events with their payloads
 */
public abstract class EventHandler extends Handler {

    /**
     * One shared empty payload, so postEvent never passes null to handle.
     */
    private static final NullPayload NULL_PAYLOAD = new NullPayload();

    public abstract void handle(Enum<?> event, Payload data);

    /**
     * Post an event without payload to this handler
     */
    public void postEvent(Enum<?> event) {
        Runnable command = new EventDispatch(this, event, NULL_PAYLOAD);
        // handle runs later on this Handler's looper thread, not on the caller's thread.
        post(command);
    }

    /**
     * Post an event with a payload to this handler
     */
    public void postEventWithPayload(Enum<?> event, Payload data) {
        Runnable command = new EventDispatch(this, event, data);
        post(command);
    }
}
