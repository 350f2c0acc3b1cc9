/*
 * Reports whether the implementing object is currently switched on.
 */
package game;

public interface Toggleable {
   boolean isEnabled();
}
