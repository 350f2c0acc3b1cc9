/*
 * Static accessors that read the banner's visible height and minimum height from the global holder
 * under one shared lock. getLock exposes that monitor so other code can synchronize on it.
 */
package game;

import dk.lantevik.ads.GlobalAdHolder;

@SuppressWarnings("WeakerAccess")
public class AdSyncHelper {
    @SuppressWarnings("FieldCanBeLocal")
    private final static Object lock = new Object();

    public static int getAdCountLimit() {
        synchronized (lock) {
            return GlobalAdHolder.getInstance().getBannerAd().getVisibleHeight();
        }
    }

    public static int getAdCountMax() {
        synchronized (lock) {
            return GlobalAdHolder.getInstance().getBannerAd().getMinHeight();
        }
    }

    public static Object getLock() {
        return lock;
    }
}
