/*
 * Payload that carries a single final int value.
 */
package game;

public class ValueHolder implements Payload {

    public final int value;

    public ValueHolder(int value) {
        this.value = value;
    }
}
