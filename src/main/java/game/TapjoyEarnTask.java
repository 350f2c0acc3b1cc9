/*
 * Logs the earn-button analytics event, then calls TapjoyOffers.showOffers2.
 */
package game;

public final class TapjoyEarnTask implements Runnable {

    @Override
    public void run() {
        Analytics.trackEvent("tapjoy_related", "earn_move_button_clicked", "", 1);
        TapjoyOffers.showOffers2();
    }
}
