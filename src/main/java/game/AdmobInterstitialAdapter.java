/*
 * Adapts AdmobInterstitialHandler to AdUnit. Readiness and failure come from the handler, and
 * loading means neither. refresh reloads only after a failed load.
 */
package game;

import dk.lantevik.ads.AdSet;

public class AdmobInterstitialAdapter implements AdUnit {

    private final AdmobInterstitialHandler handler;
    private final AdSet adSet;

    public AdmobInterstitialAdapter(AdmobInterstitialHandler handler, AdSet adSet) {
        this.handler = handler;
        this.adSet = adSet;
    }

    @Override
    public boolean isReady() {
        return handler.isReady();
    }

    @Override
    public boolean isLoading() {
        return !handler.isReady() && !handler.isFailed();
    }

    @Override
    public void show(boolean gameStart, String placement) {
        // The session string is session key, then ad set suffix, then placement; the game-start
        // flag reaches the handler only while forceRefresh is set.
        String sess = AdRefreshPolicy.sessionKey(gameStart, placement) + adSet.getSuffix() + placement;
        handler.show(sess, gameStart && AdRefreshPolicy.forceRefresh);
    }

    @Override
    public void refresh() {
        handler.refreshIfFailed();
    }

    @Override
    public String toString() {
        return "AdmobInt";
    }
}
