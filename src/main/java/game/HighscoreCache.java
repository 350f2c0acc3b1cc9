package game;

import dk.lantevik.highscore.HighscorePreferenceManager;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * The highscore cache, a singleton holding highscore lists and ranks per category.
 */
public class HighscoreCache {

    private static HighscoreCache instance;
    private final HashMap<Integer, HighscoreRequest> lists = new HashMap<Integer, HighscoreRequest>();
    private final HashMap<Integer, PercentileRanks> ranks = new HashMap<Integer, PercentileRanks>();
    private final int platformId;
    private final int gameId;

    /**
     * Sole constructor. Use {@link #getInstance() getInstance} when calling from client code instead.
     *
     * @param platformId first id passed to highscore requests
     * @param gameId second id passed to highscore requests
     */
    private HighscoreCache(final int platformId, final int gameId) {
        this.platformId = platformId;
        this.gameId = gameId;
    }

    /**
     * Creates on first call and returns on all later calls this application's singleton cache.
     *
     * @return the singleton cache
     */
    synchronized public static HighscoreCache getInstance() {
        if (instance == null) {
            instance = new HighscoreCache(DisplayMetricsManager.getWidthPx(), DisplayMetricsManager.getHeightPx());
        }
        return instance;
    }

    /**
     * Returns the request for the given category, starting a new load if none is cached or the cached one has failed.
     *
     * @param categoryId The game map for which the caller wants to fetch a leaderboard.
     * @return The loaded list.
     */
    public HighscoreRequest getList(final int categoryId) {
        HighscoreRequest request = lists.get(categoryId);
        if (request == null || request.isFailed()) {
            request = new HighscoreRequest(categoryId, platformId, gameId);
            this.lists.put(categoryId, request);
            request.load();
        }
        return request;
    }

    /**
     * Returns the cached HighscoreRequest for the given category without re-requesting/re-validating the cache.
     *
     * @param categoryId The category int.
     * @return The cached request or null if no request for the specified category is cached.
     */
    public HighscoreRequest peekList(final int categoryId) {
        return lists.get(categoryId);
    }

    /**
     * Removes the highscore request stored for the given category returning it.
     *
     * @param categoryId The ID of the game map that a HighscoreRequest should be removed for
     * @return The removed HighscoreRequest.
     */
    public HighscoreRequest removeList(final int categoryId) {
        return lists.remove(categoryId);
    }

    /**
     * Returns the rank-cache for the specified map, loading cached rank data and refetching it from the server when it is missing or too old.
     *
     * @param categoryId The map to get cache for.
     * @return The PercentileRanks cache for the given map.
     */
    public PercentileRanks getRanks(final int categoryId) {
        PercentileRanks newUserCache = ranks.get(categoryId);

        if (newUserCache == null) {
            newUserCache = new PercentileRanks();
            ranks.put(categoryId, newUserCache);
            String s = HighscorePreferenceManager.getCachedRanks(categoryId);
            if ("".equals(s)) {
                s = RankNameCache.names.get(categoryId); // fall back to the built-in rank data
            }
            boolean ranksParsed = false;
            if (s != null && s.length() > 0) {
                if (Logger.verbose) {
                    Logger.info("GameLog", "RANKS: Loading cached rank data for map " + categoryId + ": " + s);
                }
                ranksParsed = RankFetcher.parseRanks(newUserCache, s, categoryId);
                if (Logger.verbose) {
                    Logger.debug("GameLog", "CachedRanks: " + categoryId + "=" + s);
                }
            }
            final Date d = HighscorePreferenceManager.getCachedRanksDate(categoryId);
            final long diff = Calendar.getInstance().getTimeInMillis() - d.getTime();
            if (Logger.verbose) {
                Logger.info("GameLog", "RANKS: Age of rank-cache in minutes for map " + categoryId + ": " + (diff / 60000f));
            }
            if (!ranksParsed || diff > 2419200000L) { // not parsed or older than four weeks: fetch from the server
                if (Logger.verbose) {
                    Logger.info("GameLog", "RANKS: Refetching ranks from server for map " + categoryId + ": ");
                }
                String url = System.getProperty("game.servers", "http://highscores.example") + "/highscore/php/getRanks.php?" + HighscoreRequest.buildSizeParams(categoryId, platformId, gameId) + "&numberOfRanks=4";
                try {
                    new RankFetcher(newUserCache, new URL(url), categoryId).start();
                } catch (MalformedURLException e) {
                    Logger.info("GameLog", "" + e.getMessage());
                    CrashHandler.report(e);
                }
            }
        }

        return newUserCache;
    }

    /**
     * Truncates the key to at most 20 characters and replaces pattern matches with underscores.
     *
     * @param key to sanitize.
     * @return the sanitized key.
     */
    public static String sanitizeKey(final String key) {
        return key.substring(0, Math.min(key.length(), 20)).replaceAll("", "_");
    }

}
