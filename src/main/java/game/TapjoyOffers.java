/*
 * Connects the Tapjoy library for offers and points. create builds the instance, which resets an
 * installs counter, connects, and registers for lifecycle events that forward pause and resume to
 * the library. startPointsTracking installs an earned-points notifier once and queries the
 * balance; refreshPoints does nothing before that.
 */
package game;

import android.content.Context;

import com.tapjoy.TapjoyConnect;

public class TapjoyOffers extends EmptyGameListener {
    private static TapjoyOffers instance;
    private final TapjoyConnect tapjoy;
    /**
     * Static, so tracking starts at most once per process even if create runs again.
     */
    private static boolean pointsStarted;
    final RewardCallback callback;

    private TapjoyOffers(Context context, GameHost master, RewardCallback callback) {
        if (master == null) {
            throw new IllegalArgumentException("Master was null");
        }
        this.callback = callback;
        GameSettings.resetInstallsSinceFeatApp();
        TapjoyConnect.requestTapjoyConnect(context, "YOUR_TAPJOY_APP_ID", "YOUR_TAPJOY_SECRET_KEY");
        tapjoy = TapjoyConnect.getTapjoyConnectInstance();
        master.activity.addLifecycleListener(this);
    }

    public void startPointsTracking(Context context) {
        if (!pointsStarted) {
            tapjoy.setEarnedPointsNotifier(new TapjoyPointsListener(this, context));
            pointsStarted = true;
            refreshPoints();
        }
    }

    public static TapjoyOffers create(Context context, GameHost a, RewardCallback callback) {
        // Each call replaces the stored instance and registers another lifecycle listener on the
        // host's activity.
        instance = new TapjoyOffers(context, a, callback);
        return instance;
    }

    public static void showOffers2() {
        // Uses the library's own instance, so create must have connected first.
        TapjoyConnect tapjoy = TapjoyConnect.getTapjoyConnectInstance();
        tapjoy.showOffers();
    }

    public static void refreshPoints() {
        if (pointsStarted) {
            TapjoyConnect instance = TapjoyConnect.getTapjoyConnectInstance();
            instance.getTapPoints(new TapjoyPointsNotifier());
        }
    }

    @Override
    public void onCreate() {
        // Starting triggers a points query, so points earned in an offer are picked up.
        refreshPoints();
    }

    @Override
    public void onPause() {
        TapjoyConnect.getTapjoyConnectInstance().appPause();
    }

    @Override
    public void onResume() {
        TapjoyConnect.getTapjoyConnectInstance().appResume();
    }
}
