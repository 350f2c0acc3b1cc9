/*
 * Empty Payload that EventHandler.postEvent attaches to events without data.
 */
package game;

class NullPayload implements Payload {
}
