/*
 * Handles earned Tapjoy points: adds them as diamonds, tracks an analytics event, appends a dated
 * line to a stored order log, and shows a reward dialog on the game thread.
 */
package game;

import android.content.Context;

import com.tapjoy.TapjoyEarnedPointsNotifier;

import dk.lantevik.slideandfly.SlideAndFlyActivity;

import java.util.Date;

class TapjoyPointsListener implements TapjoyEarnedPointsNotifier {
    final TapjoyOffers owner;
    final Context context;

    TapjoyPointsListener(TapjoyOffers tapjoyOffers, Context context) {
        this.owner = tapjoyOffers;
        this.context = context;
    }

    @Override
    public void earnedTapPoints(int amount) {
        DiamondPotionManager.addDiamonds(new SecureInt(amount));
        Analytics.trackEvent("tapjoy_related", "earned_tj_diamonds", "", amount);
        SharedPrefsSettings defaultStore = PrefsRegistry.getDefaultStore();
        // Each award appends a newline, then the date and amount, e.g. 5 points gives a line
        // ending in ": 5 Diamonds".
        defaultStore.putString("PREF_KEY_TAPJOY_ORDERS_COMPLETED", defaultStore.getString2("PREF_KEY_TAPJOY_ORDERS_COMPLETED", "") + "\n" + new Date(System.currentTimeMillis()) + ": " + amount + " Diamonds");
        // The context must be a SlideAndFlyActivity, or this cast throws.
        SlideAndFlyActivity activity = (SlideAndFlyActivity) context;
        activity.surfaceManager.runOnGameThread(new TapjoyRewardRunnable(this, amount));
    }
}
