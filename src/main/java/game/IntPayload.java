/*
 * Payload that carries one mutable int value with an event.
 */
package game;

public class IntPayload implements Payload {
    public int value;
}
