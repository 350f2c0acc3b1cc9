/*
 * Builds a signed highscore query URL from the map, screen size, device, location and player
 * preferences. It fetches that URL through HighscoreFetcher on the caller's thread and keeps the
 * parsed entries. The synchronized accessors let another thread poll isLoaded, isFailed and
 * getHighscores. The fetcher is created with type 0, so this class fills only the highscores list;
 * the city and country lists are filled only for other fetch types.
 */
package game;

import dk.lantevik.highscore.HighscorePreferenceManager;
import dk.lantevik.highscore.HighscorePreferenceManager.Radius;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class HighscoreRequest {

	private boolean loaded;
	private boolean failed;

	/**
	 * The three lists are final and only cleared and refilled under the lock, so a reference from
	 * getHighscores stays valid while its contents may change.
	 */
	private final ArrayList<HighscoreEntry> countryScores = new ArrayList<HighscoreEntry>();
	private final ArrayList<HighscoreEntry> highscores = new ArrayList<HighscoreEntry>();
	private final ArrayList<HighscoreEntry> cityScores = new ArrayList<HighscoreEntry>();
	
	private final int mapId;

	private final int gameWidth;
	private final int gameHeight;

	public HighscoreRequest(final int mapId, int gameWidth, int gameHeight) {
		this.mapId = mapId;
		this.gameWidth = gameWidth;
		this.gameHeight = gameHeight;
	}
	
	public void load() {
		request();
	}

	/**
	 * Returns the live list rather than a copy, so a caller reading it during a fetch sees it
	 * change.
	 */
	public synchronized ArrayList<HighscoreEntry> getHighscores() {
		return highscores;
	}

	private void request() {
		
		String size = buildSizeParams(mapId, gameWidth, gameHeight);
		// Every parameter piece begins with "&", so the first character is dropped to start the
		// query; e.g. "&map=3&api=..." becomes "map=3&api=...".
		String params = size + buildScoreParam() + buildFpsParam();
		params = params.substring(1);
		
		// The server base comes from the game.servers system property, with a default. The radius
		// parameter is added after the leading "&" was stripped, so it keeps its own "&". The
		// signature is computed over the full URL and appended as returned.
		String urlString = System.getProperty("game.servers", "http://games.example") + "/highscore/php/getHighscores.php?" + params + buildRadiusParam();
		String signature = RequestSigner.signRequest(urlString);
		urlString += signature;
		
		try {
			HighscoreFetcher fetcher = new HighscoreFetcher(this, new URL(urlString), 0, 0);
			fetcher.fetch();
			// Set even when fetch recorded a failure, since fetch catches its own errors; callers
			// need to check isFailed as well.
			setLoaded(true);
		}
		catch (MalformedURLException e) {
			setFailed(true);
			if (Logger.ERROR) {
				Logger.log("GameLog", "Url: url", e);
			}
		}
	}

	/**
	 * Static so other requests can reuse the same map, screen and device fields; only the map id
	 * is URL-encoded, the numeric fields are appended as is.
	 */
	public static String buildSizeParams(int mapId, int gameWidth, int gameHeight) {
		String size = "&map=" + RequestSigner.urlEncode("" + mapId) + "&api=" + AndroidVersion.sdkVersion + "&game=5&width=" + gameWidth + "&height=" + gameHeight + buildDeviceParams();
		return size;
	}

	public static String buildDeviceParams() {
		// Player id and location values are URL-encoded because they can hold spaces or reserved
		// characters; the version code is numeric and appended directly.
		return "&deviceid=" + RequestSigner.urlEncode(HighscorePreferenceManager.getPlayerId()) + "&country=" + RequestSigner.urlEncode(LocationController.getInstance().getCountry()) + "&city=" + RequestSigner.urlEncode(LocationController.getInstance().getCity()) + "&zipcode=" + RequestSigner.urlEncode(LocationController.getInstance().getPostalCode()) + "&versioncode=" + DeviceInfo.getInstance().versionCode;
	}

	private String buildRadiusParam() {
		Radius radius = HighscorePreferenceManager.getRadius();
		String radiusString;
		// Each Radius constant maps to a lowercase server word; any other value throws instead of
		// sending an unknown type.
		switch (radius) {
		case City:
			radiusString = "city";
			break;
		case Country:
			radiusString = "country";
			break;
		case ZipCode:
			radiusString = "zipcode";
			break;
		case Global:
			radiusString = "global";
			break;
		default:
			throw new RuntimeException("" + radius);
		}
		return "&type=" + radiusString;
	}

	private String buildScoreParam() {
		return "&score=" + HighscorePreferenceManager.getRankValue(mapId) + "&name=" + RequestSigner.urlEncode(HighscorePreferenceManager.getPlayerName(""));
	}
	
	private String buildFpsParam() {
		int topPercent = HighscorePreferenceManager.getTopPercent();
		// The fps parameter is left out entirely when the top percent is zero or negative.
		return topPercent > 0 ? "&fps="+topPercent : "";
	}

	synchronized void setHighscores(ArrayList<HighscoreEntry> scores) {
		highscores.clear();
		highscores.addAll(scores);
	}

	synchronized void setCityScores(ArrayList<HighscoreEntry> scores) {
		cityScores.clear();
		cityScores.addAll(scores);
	}

	synchronized void setCountryScores(ArrayList<HighscoreEntry> scores) {
		countryScores.clear();
		countryScores.addAll(scores);
	}

	public synchronized void setFailed(boolean failed) {
		this.failed = failed;
	}

	public synchronized boolean isFailed() {
		return failed;
	}

	public synchronized boolean isLoaded() {
		return loaded;
	}

	private synchronized void setLoaded(boolean loaded) {
		this.loaded = loaded;
	}
}
