/*
 * The two display orientations: landscape and portrait.
 */
package dk.lantevik.resources;

public enum DisplayOrientation {
	LANDSCAPE, PORTRAIT
}
