/*
 * Builds the weighted chain of interstitial ad units for an ad set; subclasses supply only the
 * open and close callbacks.
 */
package game;

import android.app.Activity;

import dk.lantevik.ads.AdSet;
import dk.lantevik.ads.GlobalAdHolder;

public abstract class BaseAdProvider implements AdProvider {
    private final Activity activity;

    public BaseAdProvider(Activity activity) {
        this.activity = activity;
    }

    @Override
    public WeightedAdChooser<AdUnit> buildAdChain(AdSet adSet, boolean refreshed) {
        final WeightedAdChooser<AdUnit> adControllers = new WeightedAdChooser<AdUnit>(adSet);
        final String suffix = AdRefreshPolicy.sessionPrefix(refreshed);
        boolean multi = AdmobInterstitialHandler.isMultiInterstitial(adSet);
        // The interstitial adapter joins at weight 1 only when the ad set allows several
        // interstitials, the reward handler is already ready, or the chain is refreshed; a debug
        // switch can exclude it.
        if (!Logger.DISABLE_ADMOB_INTERSTITIAL && (multi || GlobalAdHolder.getInstance().getRewardHandler().isReady() || refreshed)) {
            adControllers.add(new AdmobInterstitialAdapter(GlobalAdHolder.getInstance().getRewardHandler(), adSet), "iadmobInt" + suffix, 1);
        }
        if (!Logger.DISABLE_ADMOB_SQUARE) {
            // The square ad gets weight 3 on a normal chain and 0 on a refreshed one.
            adControllers.add(new AdmobSquareAd(GlobalAdHolder.getInstance().getPrimaryAd(), activity, adSet), "iadmobSqr" + suffix, refreshed ? 0 : 3);
        }
        return adControllers;
    }

}
