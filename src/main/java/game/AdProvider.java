/*
 * Contract for a source of ad units, with callbacks for when an ad opens and when it closes.
 */
package game;

import dk.lantevik.ads.AdSet;

public interface AdProvider {
    void onAdOpened();

    void onAdClosed();

    WeightedAdChooser<AdUnit> buildAdChain(AdSet adSet, boolean refreshed);
}
