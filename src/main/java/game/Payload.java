/*
 * Marker type for data that EventHandler posts alongside an event.
 */
package game;

public interface Payload {
}
