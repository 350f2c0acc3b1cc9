package dk.lantevik.highscore;

import game.DecoderHolder;
import game.PrefKeys;
import game.PrefsRegistry;
import game.SecureInt;
import game.SharedPrefsSettings;

import java.util.Calendar;
import java.util.Date;

/**
 * Static access to highscore preferences. init must run before any other method, or settings is
 * null.
 */
public class HighscorePreferenceManager {
	private static SharedPrefsSettings settings;
	

	public static void init() {
		HighscorePreferenceManager.settings = PrefsRegistry.getDefaultStore();
		if (settings == null)
		// would cause null pointers elsewhere, crash early is better
			throw new IllegalStateException("Null settings");
	}

	public static String getPlayerId() {
		return settings.getOrCreateCustomerId();
	}

	public static java.util.Date getCachedRanksDate(int listId) {
		// Returns Date(0) when no timestamp is stored for the list.
		return new Date(settings.getLong2("dateOfCachedRanks" + listId, 0L));
	}

	public static String getCachedRanks(int listId) {
		return settings.getString2("cachedRanks" + listId, "");
	}

	/**
	 * The time is written together with the rank text, so the two stay paired per list id.
	 */
	public static void setCachedRanks(int listId, String version) {
		settings.putLong("dateOfCachedRanks" + listId, Calendar.getInstance()
				.getTimeInMillis());
		settings.putString("cachedRanks" + listId, version);
	}

	public static String getPlayerName(String defaultName) {
		String name = DecoderHolder.getInstance().getValue(PrefKeys.highScoreName);
		return (name == null || name.isEmpty()) ? defaultName : name;
	}

	public static void setPlayerName(String name) {
		DecoderHolder.getInstance().setValue(PrefKeys.highScoreName, name);
	}

	public static void setRankValue(int value) {
		// Stored as a SecureInt under allTimeGreatestScore and read back by getCurrentRank.
		DecoderHolder.getInstance().setValue(PrefKeys.allTimeGreatestScore, new SecureInt(value));

	}

	@Deprecated
	@SuppressWarnings("unused")
	public static int getRankValue(int listId) {
		return DecoderHolder.getInstance().getValue(PrefKeys.allTimeGreatestScore).getValue();
	}

	public static int getCurrentRank() {
		return DecoderHolder.getInstance().getValue(PrefKeys.allTimeGreatestScore).getValue();
	}

	public static int getTopPercent() {
		return DecoderHolder.getInstance().getValue(PrefKeys.fpsKey).getValue();
	}

	public static int getHighScoreRank(int listId) {
		// 0 when nothing was stored for the list.
		return settings.getInt2("highScoreRank_" + listId, 0);
	}

	// INTERNAL, generic settings

	/**
	 * Retrieves a Integer-setting with the given name.
	 * 
	 * @param name
	 *            Unique name of setting
	 * @param defaultValue
	 *            If the setting does not exists
	 * @return Value of setting or defaultValue if not found
	 */
	public static int getIntSetting(String name, int defaultValue) {
		return settings.getInt2(name, defaultValue);
	}

	/**
	 * Sets/updates a Integer-setting with the given name. If it does not exist,
	 * it is made.
	 * 
	 * @param name
	 *            Unique name of setting
	 * @param value
	 *            The integer-value of the setting
	 */
	public static void setIntSetting(String name, int value) {
		settings.putInt(name, value);
	}

	// HIGHSCORE RADIUS CONTROL

	public enum Radius {
		City, Country, ZipCode, Global
	}

	private static final String radiusSetting = "prefkeyhighscoreradius";
	public static final Radius defaultRadius = Radius.Global;

	/**
	 * Returns the current radius. If none was set yet, defaults to Global
	 * 
	 * @return Current radius
	 */
	public static Radius getRadius() {
		// Stored as the enum ordinal. Reordering Radius constants changes what saved values mean,
		// and a value out of range throws ArrayIndexOutOfBoundsException.
		int radiusInt = getIntSetting(radiusSetting, defaultRadius.ordinal());
		return Radius.values()[radiusInt];
	}

	/**
	 * Sets a new radius for retrieving and showing highscores
	 * 
	 * @param newRadius
	 *            New radius to set
	 */
	public static void setRadius(Radius newRadius) {
		setIntSetting(radiusSetting, newRadius.ordinal());
	}

	/**
	 * Only raises the stored rank: with 5 stored, a value of 3 leaves 5.
	 */
	public static void updateHighScoreRank(int rankValue, int listId) {
		int currentRank = settings.getInt2("highScoreRank_" + listId, 0);
		if (rankValue > currentRank) {
			settings.putInt("highScoreRank_" + listId, rankValue);
		}
	}
}
