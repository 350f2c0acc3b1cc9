/*
 * Click callback; onSelect receives the integer id registered along with the listener.
 */
package game;

public interface Selectable {

    void onSelect(int param);

}
