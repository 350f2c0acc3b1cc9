/*
 * Two density settings: DENSITY_DEFAULT and DENSITY_BY_RESOLUTION.
 */
package dk.lantevik.views;

public enum DensityConfig {
	DENSITY_DEFAULT, DENSITY_BY_RESOLUTION
}
