/*
 * Static timing rules for ad reloads, measured on SystemClock uptime, plus building of session
 * keys.
 */
package game;

import android.os.SystemClock;

import dk.lantevik.ads.AdSet;

public class AdRefreshPolicy {
    public static boolean forceRefresh = false;
    public static boolean largeAdDuration = false;

    private final int reloadDelayMs = 15000;

    /**
     * Rounds to whole seconds and caps at 60: 1499 ms gives 1, 1500 ms gives 2, and 75000 ms gives
     * 60.
     */
    public static int roundDelay(long millis) {
        int seconds = Math.round((float) millis / 1000f);
        if (seconds > 60) {
            return 60;
        } else {
            return seconds;
        }
    }

    public static boolean isExpired(long since, int expirySeconds)
    {
        // The second argument is compared against elapsed milliseconds, so both callers below pass
        // milliseconds; the test is strictly greater, so exactly equal is not yet expired.
        return SystemClock.uptimeMillis() - since > expirySeconds;
    }

    public static boolean isStaleDefault(long since)
    {
        return isExpired(since, 30 * 1000);
    }

    public static boolean isDueForReload(AdSet adSet, long since) {
        // minReload is read in seconds and floored at 15: a setting of 10 gives a 15000 ms
        // threshold, and 40 gives 40000 ms.
        int urlRefreshDelaySeconds = AdSetSettings.getIntSetting(adSet, "minReload", 15);
        return isExpired(since, 1000 * Math.max(15, urlRefreshDelaySeconds));
    }

    public static String sessionKey(boolean full, String url)
    {
        // The flag only selects the prefix; the url is appended unchanged.
        String prefix = sessionPrefix(full);
        return prefix + url;
    }

    public static String sessionPrefix(boolean full)
    {
        return full ? "S" : "G";
    }
}
