/*
 * Builds the controllers for one container, ad set and size, wrapped in a weighted chooser.
 */
package game;

import android.view.ViewGroup;

import dk.lantevik.ads.AdSet;
import dk.lantevik.ads.AdSize;

public interface AdControllerFactory {
    WeightedAdChooser<AdController> createControllers(ViewGroup parent, AdSet adSet, AdSize adSize, boolean adConfigEnabled, String session);
}
