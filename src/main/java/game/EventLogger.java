package game;

import java.util.HashMap;

public abstract class EventLogger {
    static public final HashMap<String, Product> cache = new HashMap<String, Product>();

    static {
        new OfferIds(); // its ids are constants, so only this runs its catalogue block
    }

    /**
     * Each purchase is sent straight to a new PurchaseReporter, without going through the cache.
     */
    public static void logEvent(String productName, long priceMicros, String currencyCode, String payload) {
        new PurchaseReporter().submitPurchase(productName, priceMicros, currencyCode, payload);
    }
}
