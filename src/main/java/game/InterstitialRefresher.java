/*
 * Online-properties listener that makes its interstitial handler rebuild the cached refreshed
 * chain whenever properties change.
 */
package game;

class InterstitialRefresher implements OnlinePropertiesListener {
    final InterstitialAdHandler handler;

    InterstitialRefresher(InterstitialAdHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onOnlinePropertiesChanged(OnlineProperties source) {
        handler.refreshHandlers();
    }
}
