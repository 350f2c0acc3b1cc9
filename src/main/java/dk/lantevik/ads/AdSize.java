/*
 * Two ad sizes: a banner and a large rectangle.
 */
package dk.lantevik.ads;

public enum AdSize {
	BANNER, LARGE_RECT
}
