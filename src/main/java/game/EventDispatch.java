/*
 * Binds one event and payload to an EventHandler; EventHandler posts it, and running it calls
 * handler.handle with both.
 */
package game;

public class EventDispatch implements Runnable {

    final EventHandler handler;
    private final Enum<?> event;
    private final Payload payload;

    EventDispatch(EventHandler handler, Enum event, Payload payload) {
        this.handler = handler;
        this.event = event;
        this.payload = payload;
    }

    @Override
    public void run() {
        handler.handle(event, payload);
    }
}
