/*
 * Holds DensityConfig.DENSITY_DEFAULT as the shared constant DEFAULT_DENSITY.
 */
package game;

import dk.lantevik.views.DensityConfig;

public class DensityConfigHolder {
    public static final DensityConfig DEFAULT_DENSITY = DensityConfig.DENSITY_DEFAULT;
}
