/*
 * Factory for the large-ad controller chain: an Admob controller at weight 1, plus an own-ad
 * handler at weight 0 for sizes other than LARGE_RECT when own ads are disabled.
 */
package game;

import android.view.ViewGroup;

import dk.lantevik.ads.AdSet;
import dk.lantevik.ads.AdSize;
import dk.lantevik.views.GameEventActivity;

public class LargeAdProviderImpl implements AdControllerFactory {
    private final GameEventActivity activity;
    private final boolean ownAdEnabled;

    public LargeAdProviderImpl(GameEventActivity activity, boolean ownAdEnabled) {
        this.activity = activity;
        this.ownAdEnabled = ownAdEnabled;
    }

    @Override
    public WeightedAdChooser<AdController> createControllers(ViewGroup container, AdSet adSet, AdSize largeRect, boolean fallbackTrimmed, String from) {
        final WeightedAdChooser<AdController> adControllers = WeightedAdChooser.create(adSet);
        // Only the LARGE_RECT branch passes true as the sixth controller argument; the other
        // branches pass false.
        if (largeRect != AdSize.LARGE_RECT) {
            if (!ownAdEnabled) {
                adControllers.add(new AdmobAdController(activity, container, adSet, largeRect, fallbackTrimmed, false, from), "admob", 1);
                // The own-ad handler looks up its view by id inside container at construction, so
                // that view must already be there.
                adControllers.add(new OwnAdHandler(container), "own", 0);
            } else {
                adControllers.add(new AdmobAdController(activity, container, adSet, largeRect, fallbackTrimmed, false, from), "admob", 1);
            }
        } else {
            adControllers.add(new AdmobAdController(activity, container, adSet, largeRect, fallbackTrimmed, true, from), "admob", 1);
        }
        return adControllers;
    }
}
