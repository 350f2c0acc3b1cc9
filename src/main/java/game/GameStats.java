/*
 * Keeps per-game and per-level counters in preference stores and reports them as analytics events
 * and daily challenge entries. recordGameResult bumps the games-played counts and the level's
 * collected diamonds, and addDiamonds adds to the level's potion spending. submitDailyChallenges
 * reads those two level counters, submits them, then bumps their versions. logGameStart only sends
 * one analytics event.
 */
package game;

import com.google.common.collect.Lists;

import dk.lantevik.views.GameActivity;

import java.util.ArrayList;

/**
 * keeps track of game stats for analytics and for the daily challenge submissions
 */
public class GameStats {
	public static void addDiamonds(int diamonds) {
		DecoderHolder.getInstance().addInt(PrefKeys.diamondsSpentOnPotionsThisLevel, diamonds);
	}

	/**
	 * Counts every finished game: interstitial timing and the ad settings read the games played,
	 * the rate dialog reads its own count in the non-backup store.
	 */
	public static void recordGameResult(int diamondCount, boolean multiplayerMatch) {
		DecoderHolder.getInstance().addValue(GameActivity.prefNumberOfGamesPlayed, new SecureInt(1));
		PrefsRegistry.getNonBackupStore().addInt("prefKeyNumberOfGamesPlayedRateTheGame", 1);
		DecoderHolder.getInstance().addInt(PrefKeys.diamondsCollectedThisLevel, diamondCount);
		if (multiplayerMatch) {
			PrefsRegistry.getDefaultStore().addInt("PREF_KEY_MULTIPLAYER_TOTAL_GAMES", 1);
		}
		else {
			PrefsRegistry.getDefaultStore().addInt("PREF_KEY_SINGLEPLAYER_TOTAL_GAMES", 1);
		}
		int mult = PrefsRegistry.getDefaultStore().getInt2("PREF_KEY_MULTIPLAYER_TOTAL_GAMES", 0);
		int singl = PrefsRegistry.getDefaultStore().getInt2("PREF_KEY_SINGLEPLAYER_TOTAL_GAMES", 0);
		// Multiplayer share in percent, rounded down to a whole ten. For example, 3 multiplayer
		// out of 7 games gives 42.86, and 42 / 10 * 10 leaves 40.
		float ratio = ((float)mult / (float)(mult + singl)) * 100.0f;
		ratio = (int)ratio / 10 * 10;
		Analytics.trackEvent("multi_single_ratio", "" + (int)ratio, "-", 1L);
	}

	public static void submitDailyChallenges() {
		ArrayList<EventEntry> events = Lists.newArrayList();
		// The level number is one below the score from AchievementStore. It names the event domain
		// and is stored in each entry.
		int levelNr = AchievementStore.getScore() - 1;
		String levelStr = EventLogger2.formatInt(levelNr);
		String eventDomainName = "DFLVL" + levelStr;
		events.add(new EventEntry(eventDomainName, 1, levelNr, 0));

		int diamondsCollectedLevel = DecoderHolder.getInstance().getValue(PrefKeys.diamondsCollectedThisLevel);
		int tries = AchievementStore.getTries();
		// The per-level figures are sent only when tries is positive, which keeps the integer
		// division away from zero. For example, 25 diamonds over 4 tries sends 6. Otherwise only
		// the level entry goes out.
		if (tries > 0) {
			events.add(new EventEntry("DFAVRDIAMCOLLPRGAME" + levelStr, diamondsCollectedLevel / tries, levelNr, 0));
			events.add(new EventEntry("DFCASH" + levelStr, DiamondPotionManager.getDiamonds().getValue(), levelNr, 0));
			events.add(new EventEntry("DFDIAMSPNTPOTIONS" + levelStr, DecoderHolder.getInstance().getValue(PrefKeys.diamondsSpentOnPotionsThisLevel).intValue(), levelNr, 0));
		}
		EventLogger2.instance.submitEntries(events, 1, eventDomainName);
		// Runs after the submit, so the submitted values are read before the versions are bumped.
		DecoderHolder.getInstance().bumpVersion(PrefKeys.diamondsSpentOnPotionsThisLevel);
		DecoderHolder.getInstance().bumpVersion(PrefKeys.diamondsCollectedThisLevel);
	}

	public static void logGameStart(LoadResult data, int startType) {
		String startMethod;
		String startTimeTag;
		int value;
		// Multiplayer starts report the caller's start type as the event value, while
		// single-player starts always report 1.
		if (data.multiplayer) {
			if (data.quickGame) {
				startMethod = "multiplayerQuick";
			}
			else {
				startMethod = "multiplayerFriendly";
			}
			value = startType;
		}
		else {
			startMethod = "singleplayer";
			value = 1;
		}

		// The tag follows whether the current level is locked.
		if (AchievementLevels.isCurrentLevelLocked()) {
			startTimeTag = "grinding";
		}
		else {
			startTimeTag = "not-grinding";
		}
		Analytics.trackEvent("start_game", startMethod, startTimeTag, value);
	}
}
