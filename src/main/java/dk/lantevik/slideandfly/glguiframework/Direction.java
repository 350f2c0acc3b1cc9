/*
 * The four directions in which moveFocus looks for the next widget.
 */
package dk.lantevik.slideandfly.glguiframework;

public enum Direction {
	Up, Down, Left, Right
}
