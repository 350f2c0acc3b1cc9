/*
 * Rebuilds the global ad holder when online properties change and the ad-set permission no longer
 * matches whether the holder has ads enabled.
 */
package game;

import dk.lantevik.ads.GlobalAdHolder;

public final class AdSetChangeListener implements OnlinePropertiesListener {
    final GlobalAdHolder adHolder;

    public AdSetChangeListener(GlobalAdHolder adHolder) {
        this.adHolder = adHolder;
    }

    @Override
    public void onOnlinePropertiesChanged(OnlineProperties properties) {
        ThreadChecker.assertOnUiThread();
        // Only a mismatch triggers a rebuild, so repeated notifications with unchanged settings do
        // nothing.
        if (AdSetSettings.isAdSetsAllowed() != GlobalAdHolder.isAdsEnabled(adHolder)) {
            if (Logger.DEBUG_LOG) {
                Logger.logWarning("GameLog", "WARNING: Reconstructing ads, new adset");
            }
            GlobalAdHolder.initHolder(adHolder);
        }
    }
}
