/*
 * Ad provider that forwards ad open and close events to the game host, passing the host's activity
 * to the shared chain building.
 */
package game;

public class GameInterstitialProvider extends BaseAdProvider {
    private final GameHost host;

    public GameInterstitialProvider(final GameHost host) {
        super(host.activity);
        this.host = host;
    }

    @Override
    public void onAdOpened() {
        host.notifyAdOpened();
    }

    @Override
    public void onAdClosed() {
        if (Logger.DEBUG_LOG) {
            Logger.logDebug("GameLog", "GameInterstitialListener.onInterstitialClosed");
        }
        host.notifyAdClosed();
    }

}
