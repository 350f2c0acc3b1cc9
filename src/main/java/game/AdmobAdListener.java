/*
 * Receives AdMob banner callbacks for one AdmobAdController and writes the results into its
 * package-visible fields. A finished load queues "_Rcv", counts a show if the view is currently
 * visible, and reports ready through the controller's state callback. A failed load reports
 * failure only if no earlier load succeeded. An opened ad, which follows a click, queues "_Clk",
 * flushes the queue at once and forwards to the click listener. Every callback asserts that it
 * runs on the UI thread.
 */
package game;

import android.view.View;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;

public class AdmobAdListener extends AdListener {
    final AdmobAdController controller;

    public AdmobAdListener(AdmobAdController admobAdController) {
        controller = admobAdController;
    }

    @Override
    public void onAdLoaded() {
        ThreadChecker.assertOnUiThread();
        if (Logger.infoEnabled) {
            Logger.debug("AdmobAdController", controller.size, " id=", controller.instanceId, " AdmobAdController - admobListener.onReceiveAd - isReady=true");
        }
        // The name uses zone rather than placement, since placement stays null until show is first
        // called.
        controller.pendingEvents.add(new EventEntry(EventLogger2.getPrefix() + "Ad" + controller.zone + controller.adSet.getSuffix() + "_Rcv", 1));
        // Each load that lands while the view is visible counts one show here.
        if (controller.isShowing) {
            controller.pendingEvents.add(new EventEntry(EventLogger2.getPrefix() + "Ad" + controller.placement + "_Shw", 1));
            controller.reportedShow = true;
            if (Logger.infoEnabled) {
                Logger.error("AdmobAdController", "AdmobAdController hack show again");
            }
            // The visibility toggle runs only while no ready notification has happened yet.
            if (!controller.isReady()) {
                controller.adView.setVisibility(View.GONE);
                controller.adView.setVisibility(View.VISIBLE);
            }
        } else {
            // When hidden, the flag is cleared so the next show counts a show for this newly
            // loaded ad.
            controller.reportedShow = false;
        }
        controller.markRefreshed();
        // Without a state callback, isReady is never set, so the controller keeps reporting not
        // ready.
        if (controller.callback != null) {
            if (Logger.verboseEnabled) {
                Logger.debug("AdmobAdController", "AdmobAdController.onReceiveAd", "(", controller.kidsMode, ",", controller.size, ")");
            }
            notifyReady();
        }
    }

    /**
     * The host's LargeAdListener hears readiness through onAdOpened and failure through
     * onAdClosed.
     */
    private void notifyReady() {
        controller.isReady = true;
        controller.isFailed = false;
        controller.callback.onAdOpened();
    }

    private void notifyFailed() {
        controller.isReady = false;
        controller.isFailed = true;
        controller.callback.onAdClosed();
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        ThreadChecker.assertOnUiThread();
        if (Logger.infoEnabled || DeviceInfo.getInstance().debug) {
            String errorName = ConstantNameLookup.findNameWithPrefixOr(AdRequest.class, "ERROR_CODE", errorCode, "NA");
            Logger.warn("AdmobAdController", controller.size, " id=", controller.instanceId, " AdmobAdController - admobListener.onFailedToReceiveAd - isReady=false - Failed to load with error " + errorName + "(" + errorCode + "), ");
        }
        if (controller.callback != null) {
            // A failed refresh after an earlier success reports ready again. For example, load
            // succeeds and isReady becomes true; a later reload fails, so notifyReady runs and
            // isFailed stays false.
            if (controller.isReady) {
                notifyReady();
            } else {
                notifyFailed();
            }
        }
    }

    @Override
    public void onAdOpened() {
        ThreadChecker.assertOnUiThread();

        if (Logger.infoEnabled) {
            Logger.debug("AdmobAdController", controller.size, " id=", controller.instanceId, " AdmobAdController - admobListener.onPresentScreen");
        }
        controller.pendingEvents.add(new EventEntry(EventLogger2.getPrefix() + "Ad" + controller.placement + "_Clk", 1));
        // The lower value is set before the flush, so this click batch is sent with 5.
        // flushEvents(0) always sends here because the click entry was just queued, and the value
        // then resets to 50.
        controller.flushThreshold = 5;
        controller.flushEvents(0);
        if (controller.clickListener != null) {
            // The click listener receives null instead of a view.
            controller.clickListener.onClick(null);
        }

    }

    @Override
    public void onAdClosed() {
        ThreadChecker.assertOnUiThread();
        if (Logger.infoEnabled) {
            Logger.debug("AdmobAdController", controller.size, " id=", controller.instanceId, " AdmobAdController - admobListener.onDismissScreen");
        }
    }

    @Override
    public void onAdLeftApplication() {
        ThreadChecker.assertOnUiThread();
        if (Logger.infoEnabled) {
            Logger.debug("AdmobAdController", controller.size, " id=", controller.instanceId, " AdmobAdController - admobListener.onLeaveApplication");
        }
    }
}
