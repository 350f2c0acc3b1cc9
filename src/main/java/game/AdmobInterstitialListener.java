/*
 * Turns interstitial callbacks for one handler into events and AdProvider calls. A finished load
 * logs "_Rcv", tagged "A" on the first load and "M" after, and calls the provider's onAdOpened
 * only on the first load. A failed load sets handler.failed and calls onAdClosed, and dismissing a
 * shown ad calls onAdClosed as well. Leaving the app logs "_Clk" with the handler's
 * loggedDuration.
 */
package game;

import com.google.android.gms.ads.AdListener;

public class AdmobInterstitialListener extends AdListener {
    final AdmobInterstitialHandler handler;

    public AdmobInterstitialListener(AdmobInterstitialHandler handler) {
        this.handler = handler;
    }

    @Override
    public void onAdLoaded() {
        if (Logger.infoEnabled) {
            Logger.info("ExampleStudio", "admobInterstitialListener.onReceiveAd - sending success");
        }
        EventLogger2.defaultInstance.logEvent(EventLogger2.getPrefix() + "AdInt" + "Admob" + (handler.firstLoad ? "A" : "M") + handler.adSet.getSuffix() + "_Rcv", 50);
        if (handler.firstLoad) {
            handler.listener.onAdOpened();
        }
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        if (Logger.infoEnabled) {
            Logger.debug("ExampleStudio", "admobInterstitialListener.onFailedToReceiveAd - sending failed: ", errorCode);
        }
        handler.failed = true;
        handler.listener.onAdClosed();
    }

    @Override
    public void onAdOpened() {
        if (Logger.infoEnabled) {
            Logger.info("ExampleStudio", "admobInterstitialListener.onPresentScreen");
        }
    }

    @Override
    public void onAdClosed() {
        if (Logger.infoEnabled) {
            Logger.info("ExampleStudio", "admobInterstitialListener.onDismissScreen");
        }
        handler.listener.onAdClosed();
    }

    @Override
    public void onAdLeftApplication() {
        if (Logger.infoEnabled) {
            Logger.info("ExampleStudio", "admobInterstitialListener.onLeaveApplication");
        }
        // Priority is 1 when show recorded a duration, which happens for a game-start show under
        // forceRefresh, and 5 otherwise.
        int priority = handler.loggedDuration != -1 ? 1 : 5;
        EventLogger2.defaultInstance.logEntry(new EventEntry(EventLogger2.getPrefix() + "AdIntAdmob" + handler.placement + "_Clk", 1, handler.loggedDuration), priority);
    }
}
