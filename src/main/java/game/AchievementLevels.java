/*
 * Runs a 42-level progression in which the stored score is the current level index, and a fixed
 * table of achievements is split into three challenges per level. Callers read the level through
 * getCurrentLevel, which clamps the stored value. From that level they derive the visible
 * challenges, the lock state, the dragon title and artwork, the reward size and the target score.
 * A level above the stored round count stays locked unless GLRegistry disables locking, and
 * unlockWithDiamonds spends diamonds and moves the round count on. Completions, diamond unlocks,
 * level-ups and resets write flags and counters to AchievementStore and send grouped entries to
 * EventLogger2.
 */
package game;

import com.google.common.collect.Lists;
import com.valdatro.slideandflyfull.R;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.slideandfly.SlideAndFlyActivity;
import dk.lantevik.slideandfly.achievements.AchievementSystem;
import dk.lantevik.slideandfly.achievements.AchievementSystem.Event;
import dk.lantevik.slideandfly.potions.Potions;
import dk.lantevik.slideandfly.potions.Potions.PotionType;
import dk.lantevik.slideandfly.ressources.ScaledBitmapDef;
import dk.lantevik.slideandfly.ressources.ScaledBitmapDefinitions;
import dk.lantevik.slideandfly.ressources.ScaledBitmapDefinitions.Drawable;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * All members are static and no instance state exists, so each query rereads AchievementStore or
 * rebuilds the achievement table rather than caching anything.
 */
public class AchievementLevels {

	/**
	 * The single diamond price for unlocking a locked level. getUnlockCost and unlockCostShared
	 * both hand out this same SecureInt object.
	 */
	private static final SecureInt unlockCost = new SecureInt(2500);
	/**
	 * Refers to the very object in unlockCost, so reading either name gives the same cost that
	 * unlockWithDiamonds checks and spends.
	 */
	public static final SecureInt unlockCostShared = unlockCost;

	/**
	 * Number of consecutive levels in each dragon tier, with one entry per name in dragonTitles
	 * and dragonKeys (11 each). The trailing 0 is overwritten by the static block below, and
	 * getDragonTier and getLevelWithinTier walk the running sum of these sizes.
	 */
	static final int[] realmSizes = new int[] { 1, 2, 2, 3, 3, 3, 3, 3, 4, 5, 0 };

	static {
		// Sums the first ten sizes: 1+2+2+3+3+3+3+3+4+5 = 29, so the last tier becomes 42 - 29 =
		// 13 and the sizes total exactly 42. Changing any earlier size changes only the length of
		// the final tier, and those earlier sizes must stay at or below 42 for it to remain
		// non-negative.
		int total = 0;
		for (final int realmSize : realmSizes) {
			total += realmSize;
		}
		// The last tier takes the remaining levels up to 42
		realmSizes[realmSizes.length - 1] = 42 - total;
	}

	/**
	 * Display names indexed by the tier from getDragonTier, so their order must match realmSizes.
	 * Names longer than five letters get the shorter "Lvl" suffix in getTitle.
	 */
	private static final String[] dragonTitles = new String[] { "Red", "Green", "Blue", "Purple", "Cyan", "Pink", "Orange", "Violet", "Bronze",
			"Silver", "Gold" };

	/**
	 * Lowercase keys parallel to dragonTitles, one per tier in the same order.
	 */
	private static final String[] dragonKeys = new String[] { "red", "green", "blue", "purple", "cyan", "pink", "orange", "violet", "bronze",
			"silver", "gold" };

	/**
	 * Returns the current level's challenges that are still open: it fetches the level's list and
	 * removes each entry whose isUnlocked is true. For a locked level the list is empty, so remove
	 * is never reached and an empty array comes back.
	 */
	public static Achievement[] getVisibleAchievements() {
		final List<Achievement> levelList = getLevelAchievements(getCurrentLevel());
		Iterator<Achievement> lit = levelList.iterator();
		while (lit.hasNext()) {
			if (lit.next().isUnlocked()) lit.remove();
		}
		// The zero-length array only supplies the element type; toArray allocates a result of the
		// right size.
		return levelList.toArray(new Achievement[0]);
	}

	/**
	 * Unlike getVisibleAchievements, this keeps already unlocked entries. It returns the level's
	 * whole slice of up to three, or nothing when the level is locked.
	 */
	public static Achievement[] getCurrentAchievements() {
		final List<Achievement> levelList = getLevelAchievements(getCurrentLevel());
		return levelList.toArray(new Achievement[0]);
	}

	/**
	 * Gate in front of createLevelAchievements: a locked level yields an empty immutable list
	 * instead of its challenges.
	 */
	public static List<Achievement> getLevelAchievements(int index) {
		if (isLevelLocked(index)) return Collections.emptyList();
		return createLevelAchievements(index);
	}

	/**
	 * Builds a complete new table on every call and keeps only this level's slice. The entries are
	 * fresh objects, so the thresholds set here affect only the returned list and nothing shared.
	 */
	public static ArrayList<Achievement> createLevelAchievements(int index) {
		final ArrayList<Achievement> levelList = new ArrayList<Achievement>(3);
		final Achievement[] achievements = buildAchievements();
		int threshold = 0;
		// Takes positions index*3 up to index*3+2: level 4 gets entries 12, 13 and 14 with
		// thresholds 0, 1 and 2 in slot order. The length bound turns an index whose slice starts
		// past the end of the table into an empty list rather than an exception.
		for (int i = index * 3; i < (index + 1) * 3 && i < achievements.length; i++) {
			Achievement a = achievements[i];
			a.setThreshold(threshold++);
			levelList.add(a);
		}
		return levelList;
	}

	/**
	 * Applies the lock test to the clamped current level.
	 */
	public static boolean isCurrentLevelLocked() {
		return isLevelLocked(getCurrentLevel());
	}

	/**
	 * A level is locked only when all three hold: the GLRegistry lock switch is off, the level is
	 * above the stored round count, and the level is below 42. With a round count of 5, level 6 is
	 * locked and level 5 is not. Level 42 is never locked.
	 */
	public static boolean isLevelLocked(int level) {
		return !GLRegistry.isLevelLockDisabled() && level > AchievementStore.getRoundCount() && level < 42;
	}

	/**
	 * Returns the shared instance, so callers compare against the same cost that
	 * unlockWithDiamonds spends.
	 */
	public static SecureInt getUnlockCost() {
		return unlockCost;
	}

	/**
	 * Spends the unlock cost when the balance covers it, calls AchievementStore.nextRound, and
	 * logs the unlock. It then reports the unlock to analytics. With too few diamonds it returns
	 * without changing or logging anything.
	 */
	public static void unlockWithDiamonds() {
		final SecureInt cost = getUnlockCost();
		// An equal balance is enough: 2500 diamonds against the cost of 2500 passes the check.
		if (DiamondPotionManager.getDiamonds().getValue() >= cost.getValue()) {

			// Take some diamonds
			DiamondPotionManager.spendDiamonds(cost);

			// The round is read after nextRound, so both log keys and their round argument carry
			// the updated round number.
			AchievementStore.nextRound();
			int round = AchievementStore.getRoundCount();
			// Add to event logger
			String ids = EventLogger2.formatInt(round);
			// Each entry gets the round as its third argument and -1 as its fourth, where
			// recordAchievement passes a level index and an achievement id. The analytics event
			// further down reports the balance read after spending.
			final List<EventEntry> entries = Lists.newArrayList();

			// Record the diamond unlock for this round
			entries.add(new EventEntry("DFDMDUNLOCK" + ids, 1, round, -1));

			// Submit information about how many wins it took this time
			entries.add(new EventEntry("DFLCKDPLAYS" + ids, AchievementStore.getWins(), round, -1));

			// Report the unlock to analytics
			Analytics.trackEvent("unlock", "with_diamonds", null, DiamondPotionManager.getDiamonds().getValue());

			// Hands both entries to logEntries with a second argument of 5. recordAchievement uses
			// the separate submitEntries method with 1 and a level key.
			EventLogger2.instance.logEntries(entries, 5);

		}
	}

	/**
	 * Creates every achievement as a new object in a fixed order. Array position, not
	 * achievementId, decides the level: entry i belongs to level i / 3. The ids are not in
	 * sequence (0 to 11, then 60), so inserting, removing or reordering entries moves challenges
	 * to other levels. The id stays the key under which unlock flags are saved.
	 */
	public static Achievement[] buildAchievements() {
		// Read once per build and passed negated as the last argument of each diamond-collecting
		// CountEventAchievement, so a change to this preference shows up on the next build.
		final boolean showDiamondCounter = PrefsRegistry.getDefaultStore().getBooleanResource(R.string.prefKeyShowDiamondCounter);
		// Here we create a new typed array of achievements
		Achievement[] a = new Achievement[] {

				new CountEventAchievement(0, "Swoosh 5 times in a single game.", new PotionType[0], 5,
						AchievementSystem.Event.Swoosh),

				new EventSequenceAchievement(1,
						"Collect a speed potion (blue vial) and SkyFly in the same jump", new Potions.PotionType[] { PotionType.Speed },
						new AchievementSystem.Event[] { AchievementSystem.Event.TookSpeedVial, AchievementSystem.Event.SkyFly },
						new AchievementSystem.Event[] { AchievementSystem.Event.Impact, }, false),

				new NewIslandCountAchievement(2,
						"Get to Realm 3",
						new Potions.PotionType[] { PotionType.Stealth, PotionType.Speed },
						3),

				new ResetOnEventAchievement(3, "Fire: Swoosh 3 times in a row",
								new PotionType[0], 3,
								AchievementSystem.Event.Swoosh,
								AchievementSystem.Event.NonSwoosh),
				new CountEventAchievement(4,
								"Collect 100 diamonds in a single game",
								new Potions.PotionType[] { PotionType.Stealth,
										PotionType.Diamond }, 100,
								AchievementSystem.Event.TookDiamond,
								!showDiamondCounter),
				new NewIslandCountAchievement(5,
						"Reach realm 4",
						new Potions.PotionType[] { PotionType.Stealth, PotionType.Speed },
						4),
				new EventSequenceAchievement(6,
						"Swoosh on the first impact on a realm", new PotionType[0], new Event[] {
								Event.NewIsland,
								Event.Swoosh },
						new Event[] { Event.NonSwoosh },
						false),
				new IslandTriggerAchievement(7,
						"Get to Realm 3 without having been in fire mode",
						new PotionType[0],
						3,
						new Event[] {
								Event.FireModeOn }),
				new CountEventAchievement(8,
						"SkyFly 6 times in a single game.",
						new Potions.PotionType[] { PotionType.Stealth,
								PotionType.Speed }, 6,
						AchievementSystem.Event.SkyFly),

				new IslandCountAchievement(9,
						"Leave a realm in Fire mode",
						new PotionType[] { PotionType.Fire },
						-1),

				new CountInModeAchievement(10,
						"SkyFly on realm 5",
						new Potions.PotionType[] { PotionType.Stealth, PotionType.Speed }, 1,
						5,
						AchievementSystem.Event.SkyFly),

				new CountEventAchievement(11,
						"Swoosh 28 times in a single game.", new Potions.PotionType[] { PotionType.Stealth,
								PotionType.Speed }, 28,
						AchievementSystem.Event.Swoosh),

				new FireModeAchievement(60,
						"Do 3 Swooshes while in fire mode in a single game.", new Potions.PotionType[] {
								PotionType.Stealth, PotionType.Speed, PotionType.Fire }, 3,
						AchievementSystem.Event.Swoosh),

				new SkyFlyCountAchievement(61, "SkyFly 2 times in a row",
						new Potions.PotionType[0], 2),

				new NewIslandCountAchievement(62,
						"Reach realm 5",
						new Potions.PotionType[] { PotionType.Stealth, PotionType.Speed },
						5),
				new FireModeAchievement(63,
						"Do 3 SkyFlys while in fire mode in a single game.", new Potions.PotionType[] {
								PotionType.Stealth, PotionType.Speed, PotionType.Fire }, 3,
						AchievementSystem.Event.SkyFly),

				new CountEventAchievement(64,
						"SkyFly 8 times in a single game.",
						new Potions.PotionType[] { PotionType.Stealth,
								PotionType.Speed }, 8, AchievementSystem.Event.SkyFly),
				new ImpactAchievement(65,
						"Gain a score of 12000 in a single game",
						new PotionType[] { PotionType.Fire,
								PotionType.Diamond,
								PotionType.Stealth,
								PotionType.Speed }, -1, 12000),
				new TimedFireAchievement(66,
						"Be 10s continously in Fire mode",
						new PotionType[] { PotionType.Fire }, 10, false),
				new CountInModeAchievement(67,
						"SkyFly on realm 6",
						new Potions.PotionType[] { PotionType.Stealth, PotionType.Speed }, 1,
						6,
						AchievementSystem.Event.SkyFly),

				new CountEventAchievement(68,
						"Collect 200 diamonds in a single game",
						new Potions.PotionType[] { PotionType.Stealth,
								PotionType.Diamond }, 200,
						AchievementSystem.Event.TookDiamond,
						!showDiamondCounter),

				new IslandTriggerAchievement(69,
						"Stealthy: Reach Realm 4 without any SkyFlys",
						new Potions.PotionType[] { PotionType.Stealth,
								PotionType.Speed },
						4,
						new Event[] {
								Event.SkyFly
						}),
				new EventSequenceAchievement(70,
						"'Swoosh then skyfly' 3 times in a row",
						new Potions.PotionType[] { PotionType.Speed },
						new AchievementSystem.Event[] {
								Event.Swoosh,
								Event.SkyFly,
								Event.Swoosh,
								Event.SkyFlyOrNewIsland,
								Event.Swoosh,
								Event.SkyFlyOrNewIsland },
						new AchievementSystem.Event[] { Event.NonSwoosh,
								Event.Swoosh },
						true, 2),
				new TimedFireAchievement(71,
						"Acummulate 60s fire mode during a game",
						new PotionType[] { PotionType.Stealth, PotionType.Speed,
								PotionType.Fire },
						60, true),
				new IslandTriggerAchievement(13,
						"Get to Realm 4 without collecting a speed vial",
						new PotionType[0],
						4,
						new Event[] { Event.TookSpeedVial }),

				new FireModeAchievement(14,
						"Pick up 40 diamonds while in firemode.",
						new Potions.PotionType[] { PotionType.Stealth, PotionType.Speed,
								PotionType.Fire },
						40,
						AchievementSystem.Event.TookDiamond),

				new CountEventAchievement(30,
						"SkyFly 10 times in a single game.",
						new Potions.PotionType[] { PotionType.Stealth,
								PotionType.Speed }, 10,
						AchievementSystem.Event.SkyFly),


				new FireModeAchievement(72,
						"Do 10 Swooshes while in fire mode in a single game.", new Potions.PotionType[] {
								PotionType.Stealth, PotionType.Speed, PotionType.Fire }, 10,
						AchievementSystem.Event.Swoosh),

				new SkyFlyCountAchievement(73,
						"SkyFly 4 times in a row",
						new Potions.PotionType[0],
						4),

				new NewIslandCountAchievement(74,
						"Reach realm 7",
						new Potions.PotionType[] { PotionType.Stealth, PotionType.Speed },
						7),

				new IslandCountAchievement(15,
						"Leave realm 2 in Fire mode",
						new PotionType[] { PotionType.Fire },
						2),

				new CountEventAchievement(16,
						"Collect 225 diamonds in a single game",
						new Potions.PotionType[] { PotionType.Stealth,
								PotionType.Diamond }, 225,
						AchievementSystem.Event.TookDiamond,
						!showDiamondCounter),

				new TimedFireAchievement(31,
						"Be 15s continously in Fire mode",
						new PotionType[] { PotionType.Fire }, 15, false),

				new FireModeAchievement(75,
						"Do 8 SkyFlys while in fire mode in a single game.", new Potions.PotionType[] {
								PotionType.Stealth, PotionType.Speed, PotionType.Fire }, 8,
						AchievementSystem.Event.SkyFly),
				new CountEventAchievement(76,
						"SkyFly 18 times in a single game.",
						new Potions.PotionType[] { PotionType.Stealth,
								PotionType.Speed }, 18,
						AchievementSystem.Event.SkyFly),

				new ImpactAchievement(77,
						"Gain a score of 17000 in a single game",
						new PotionType[] { PotionType.Fire,
								PotionType.Diamond,
								PotionType.Stealth,
								PotionType.Speed }, -1, 17000),

				new WindowedEventCountAchievement(17,
						"Arrive at a realm, pickup at least 1 but at most 3 speed vials, then leave the realm",
						new PotionType[0],
						new Event[] {
								Event.TookSpeedVial
						},
						1,
						3,
						true),

				new ResetOnEventAchievement(18, "Swoosh 8 Times in a row",
								new PotionType[0],
								8,
								AchievementSystem.Event.Swoosh,
								AchievementSystem.Event.NonSwoosh),

				new ImpactAchievement(19,
						"Gain a score of 2500 before reaching realm 2",
						new PotionType[] { PotionType.Fire,
								PotionType.Diamond }, 2, 2500),

				new TimedFireAchievement(78,
						"Be 20s continously in Fire mode",
						new PotionType[] { PotionType.Fire }, 20, false),

				new CountInModeAchievement(79,
						"Swoosh 4 times on realm 5",
						new Potions.PotionType[] { PotionType.Stealth, PotionType.Speed }, 4,
						5,
						AchievementSystem.Event.Swoosh),

				new CountInModeAchievement(80,
						"SkyFly 4 times on realm 6",
						new Potions.PotionType[] { PotionType.Stealth, PotionType.Speed }, 4,
						6,
						AchievementSystem.Event.SkyFly),

				new FireModeAchievement(12,
						"Pick up 60 diamonds while in firemode",
						new Potions.PotionType[] { PotionType.Stealth, PotionType.Speed,
								PotionType.Fire },
						60,
						AchievementSystem.Event.TookDiamond),

				new ImpactAchievement(32,
						"Gain a score of 23000 in a single game",
						new PotionType[] { PotionType.Fire,
								PotionType.Diamond,
								PotionType.Stealth,
								PotionType.Speed }, -1, 23000),
				new MumAchievement(23,
						"Leave realm 1 before mum takes off",
						new PotionType[] { PotionType.Stealth, PotionType.Speed },
						AchievementSystem.Event.EndOfIslandDownHillStart,
						1),

				new IslandTriggerAchievement(81,
						"Toddler: Reach Realm 2 without any Swooshes",
						new Potions.PotionType[] { PotionType.Stealth,
								PotionType.Speed },
						2,
						new Event[] {
								Event.Swoosh
						}),

				new CountEventAchievement(82,
						"SkyFly 20 times in a single game.",
						new Potions.PotionType[] { PotionType.Stealth,
								PotionType.Speed }, 20,
						AchievementSystem.Event.SkyFly),

				new TimedFireAchievement(83,
						"Be 25s continously in Fire mode",
						new PotionType[] { PotionType.Fire }, 25, false),

				new SkyFlyCountAchievement(24, "SkyFly 5 times in a row",
						new Potions.PotionType[0], 5),
				new TimedFireAchievement(25,
						"Acummulate 100s fire mode during a game",
						new PotionType[] { PotionType.Stealth, PotionType.Speed, PotionType.Fire }, 100, true),

				new CountInModeAchievement(33,
						"SkyFly on realm 8",
						new Potions.PotionType[] { PotionType.Stealth, PotionType.Speed }, 1,
						8,
						AchievementSystem.Event.SkyFly),
				new FireModeAchievement(84,
						"Do 15 Swooshes while in fire mode in a single game.", new Potions.PotionType[] {
								PotionType.Stealth, PotionType.Speed, PotionType.Fire }, 15,
						AchievementSystem.Event.Swoosh),
				new CountEventAchievement(85,
						"Collect 250 diamonds in a single game",
						new Potions.PotionType[] { PotionType.Stealth,
								PotionType.Diamond }, 250,
						AchievementSystem.Event.TookDiamond,
						!showDiamondCounter),
				new NewIslandCountAchievement(86,
						"Reach realm 9",
						new Potions.PotionType[] { PotionType.Stealth, PotionType.Speed },
						9),
				new FireModeAchievement(26,
						"Do 10 SkyFlys while in fire mode in a single game.", new Potions.PotionType[] {
								PotionType.Stealth, PotionType.Speed, PotionType.Fire }, 10,
						AchievementSystem.Event.SkyFly),

				new TimedFireAchievement(28,
						"Be 30s continously in Fire mode",
						new PotionType[] { PotionType.Fire }, 30, false),

				new ResetOnEventAchievement(29, "Swoosh 9 Times in a row",
								new PotionType[0],
								9,
								AchievementSystem.Event.Swoosh,
								AchievementSystem.Event.NonSwoosh),
				new FireModeAchievement(87,
						"Swoosh 20 times in firemode.", new Potions.PotionType[] {
								PotionType.Stealth, PotionType.Speed, PotionType.Fire }, 20,
						AchievementSystem.Event.Swoosh),
				new CountEventAchievement(88,
						"SkyFly 23 times in a single game.",
						new Potions.PotionType[] { PotionType.Stealth,
								PotionType.Speed }, 23,
						AchievementSystem.Event.SkyFly),
				new EventSequenceAchievement(91,
						"'Swoosh then skyfly' 4 times in a row",
						new Potions.PotionType[] { PotionType.Speed },
						new AchievementSystem.Event[] {
								Event.Swoosh,
								Event.SkyFly,
								Event.Swoosh,
								Event.SkyFlyOrNewIsland,
								Event.Swoosh,
								Event.SkyFlyOrNewIsland,
								Event.Swoosh,
								Event.SkyFlyOrNewIsland,
						},
						new AchievementSystem.Event[] { Event.NonSwoosh, Event.Swoosh },
						true, 2),
				new ImpactAchievement(21,
						"Gain a score of 30000 in a single game",
						new PotionType[] { PotionType.Fire,
								PotionType.Diamond,
								PotionType.Stealth,
								PotionType.Speed }, -1, 30000),

				new MumAchievement(34,
						"Collect 45 diamonds before mum takes off",
						new PotionType[] { PotionType.Stealth, PotionType.Diamond },
						AchievementSystem.Event.TookDiamond,
						45),
				new CountEventAchievement(39,
						"Swoosh 55 times in a single game.", new Potions.PotionType[] { PotionType.Stealth,
								PotionType.Speed }, 55,
						AchievementSystem.Event.Swoosh),
				new EventSequenceAchievement(89,
						"'Swoosh then skyfly' 4 times in a row, end with a swoosh",
						new Potions.PotionType[] { PotionType.Speed },
						new AchievementSystem.Event[] {
								Event.Swoosh,
								Event.SkyFly,
								Event.Swoosh,
								Event.SkyFlyOrNewIsland,
								Event.Swoosh,
								Event.SkyFlyOrNewIsland,
								Event.Swoosh,
								Event.SkyFlyOrNewIsland,
								Event.Swoosh,
						},
						new AchievementSystem.Event[] { Event.NonSwoosh, Event.Swoosh },
						true, 2),
				new TimedFireAchievement(90,
						"Be 30s continously in Fire mode",
						new PotionType[] { PotionType.Fire }, 30, false),
				new CountEventAchievement(92,
						"Collect 275 diamonds in a single game",
						new Potions.PotionType[] { PotionType.Stealth,
								PotionType.Diamond }, 275,
						AchievementSystem.Event.TookDiamond,
						!showDiamondCounter),

				new CountEventAchievement(20,
						"Fly above the clouds",
						new Potions.PotionType[] { PotionType.Speed }, 1,
						AchievementSystem.Event.SkyFlyAboveClouds),
				new CountInModeAchievement(22,
						"Make 8 Swooshes on the first realm in a single game",
						new PotionType[0],
						8, 1, AchievementSystem.Event.Swoosh, true),

				new WindowedEventCountAchievement(93,
						"Arrive at a realm, pickup at exactly 1 speed vial, then leave the realm",
						new PotionType[0],
						new Event[] {
								Event.TookSpeedVial
						},
						1,
						1,
						true),
				new TimedFireAchievement(36,
						"Be 35s continously in Fire mode",
						new PotionType[] { PotionType.Fire }, 35, false),

				new SkyFlyCountAchievement(94, "SkyFly 6 times in a row",
						new Potions.PotionType[0], 6),

				new CountInModeAchievement(95,
						"Pick up a diamond on Realm 8",
						new PotionType[] { PotionType.Stealth,
								PotionType.Speed },
						1, 8, AchievementSystem.Event.TookDiamond),

				new CountEventAchievement(27,
						"Collect 285 diamonds in a single game",
						new Potions.PotionType[] { PotionType.Stealth,
								PotionType.Diamond }, 285,
						AchievementSystem.Event.TookDiamond,
						!showDiamondCounter),
				new CountEventAchievement(37,
						"SkyFly 30 times in a single game.",
						new Potions.PotionType[] { PotionType.Stealth,
								PotionType.Speed }, 30,
						AchievementSystem.Event.SkyFly),
				new TimedFireAchievement(38,
						"Acummulate 120s fire mode during a game",
						new PotionType[] { PotionType.Stealth, PotionType.Speed, PotionType.Fire }, 120, true),

				new FireModeAchievement(96,
						"Pick up 120 diamonds while in firemode.",
						new Potions.PotionType[] { PotionType.Stealth, PotionType.Speed,
								PotionType.Fire },
						120,
						AchievementSystem.Event.TookDiamond),

				new SkyFlyCountAchievement(97, "SkyFly 7 times in a row",
						new Potions.PotionType[0], 7),

				new CountInModeAchievement(98,
						"SkyFly on realm 9",
						new Potions.PotionType[] { PotionType.Stealth, PotionType.Speed }, 1,
						9,
						AchievementSystem.Event.SkyFly),
				new ReachIslandAchievement(35,
						"Collect exactly one speed vial. Then reach realm 3.",
						new PotionType[0],
						3),
				new ImpactAchievement(40,
						"Gain a score of 50000 in a single game",
						new PotionType[] { PotionType.Fire,
								PotionType.Diamond,
								PotionType.Stealth,
								PotionType.Speed }, -1, 50000),
				new ResetOnEventAchievement(41, "Swoosh 11 Times in a row",
								new PotionType[0],
								11,
								AchievementSystem.Event.Swoosh,
								AchievementSystem.Event.NonSwoosh),
				new FireModeAchievement(99,
						"Do 15 SkyFlys while in fire mode in a single game.", new Potions.PotionType[] {
								PotionType.Stealth, PotionType.Speed, PotionType.Fire }, 15,
						AchievementSystem.Event.SkyFly),

				new TimedFireAchievement(100,
						"Be 40s continously in Fire mode",
						new PotionType[] { PotionType.Fire }, 40, false),

				new ResetOnEventAchievement(101, "Swoosh 10 Times in a row",
								new PotionType[0],
								10,
								AchievementSystem.Event.Swoosh,
								AchievementSystem.Event.NonSwoosh),
				new CountInModeAchievement(42,
						"Make 10 Swooshes on the first realm in a single game",
						new PotionType[0],
						10, 1, AchievementSystem.Event.Swoosh, true),
				new CountInModeAchievement(43,
						"Swoosh 6 times on realm 7",
						new Potions.PotionType[] { PotionType.Stealth, PotionType.Speed }, 6,
						7,
						AchievementSystem.Event.Swoosh),
				new NewIslandCountAchievement(44,
						"Reach realm 10",
						new Potions.PotionType[] { PotionType.Stealth, PotionType.Speed },
						10),

				new TimedFireAchievement(102,
						"Be 40s continously in Fire mode",
						new PotionType[] { PotionType.Fire }, 40, false),
				new CountInModeAchievement(103,
						"Pick up a diamond on Realm 9",
						new PotionType[] { PotionType.Stealth,
								PotionType.Speed },
						1, 9, AchievementSystem.Event.TookDiamond),
				new CountInModeAchievement(104,
						"SkyFly on realm 10",
						new Potions.PotionType[] { PotionType.Stealth, PotionType.Speed }, 1,
						10,
						AchievementSystem.Event.SkyFly),

				new ResetOnEventAchievement(45, "Swoosh 12 Times in a row",
								new PotionType[0],
								12,
								AchievementSystem.Event.Swoosh,
								AchievementSystem.Event.NonSwoosh),
				new ImpactAchievement(46,
						"Gain a score of 60000 in a single game",
						new PotionType[] { PotionType.Fire,
								PotionType.Diamond,
								PotionType.Stealth,
								PotionType.Speed }, -1, 60000),
				new CountEventAchievement(47,
						"Collect 300 diamonds in a single game",
						new Potions.PotionType[] { PotionType.Stealth,
								PotionType.Diamond }, 300,
						AchievementSystem.Event.TookDiamond,
						!showDiamondCounter),
				new EventSequenceAchievement(105,
						"'Swoosh then skyfly' 5 times in a row",
						new Potions.PotionType[] { PotionType.Speed },
						new AchievementSystem.Event[] {
								Event.Swoosh,
								Event.SkyFly,
								Event.Swoosh,
								Event.SkyFlyOrNewIsland,
								Event.Swoosh,
								Event.SkyFlyOrNewIsland,
								Event.Swoosh,
								Event.SkyFlyOrNewIsland,
								Event.Swoosh,
								Event.SkyFlyOrNewIsland,
						},
						new AchievementSystem.Event[] { Event.NonSwoosh, Event.Swoosh },
						true, 2),
				new IslandTriggerAchievement(106,
						"Get to Realm 5 without collecting a speed vial",
						new PotionType[0],
						5,
						new Event[] { Event.TookSpeedVial }),
				new TimedFireAchievement(107,
						"Acummulate 170s fire mode during a game",
						new PotionType[] { PotionType.Stealth, PotionType.Speed, PotionType.Fire }, 170, true),
				new FireModeAchievement(51,
						"Do 25 Swooshes while in fire mode in a single game.", new Potions.PotionType[] {
								PotionType.Stealth, PotionType.Speed, PotionType.Fire }, 25,
						AchievementSystem.Event.Swoosh),
				new SkyFlyCountAchievement(52, "SkyFly 9 times in a row",
						new Potions.PotionType[0], 9),
				new NewIslandCountAchievement(53,
						"Reach realm 11",
						new Potions.PotionType[] { PotionType.Stealth, PotionType.Speed },
						11),
				new FireModeAchievement(54,
						"Do 25 SkyFlys while in fire mode in a single game.", new Potions.PotionType[] {
								PotionType.Stealth, PotionType.Speed, PotionType.Fire }, 25,
						AchievementSystem.Event.SkyFly),
				new CountEventAchievement(55,
						"SkyFly 40 times in a single game.",
						new Potions.PotionType[] { PotionType.Stealth,
								PotionType.Speed }, 40,
						AchievementSystem.Event.SkyFly),
				new ImpactAchievement(56,
						"Gain a score of 88888 in a single game",
						new PotionType[] { PotionType.Fire,
								PotionType.Diamond,
								PotionType.Stealth,
								PotionType.Speed }, -1, 88888),
				new TimedFireAchievement(57,
						"Be 45s continously in Fire mode",
						new PotionType[] { PotionType.Fire }, 45, false),
				new CountInModeAchievement(110,
						"Pick up a diamond on Realm 10",
						new PotionType[] { PotionType.Stealth,
								PotionType.Speed },
						1, 10, AchievementSystem.Event.TookDiamond),
				new CountEventAchievement(59,
						"Collect 340 diamonds in a single game",
						new Potions.PotionType[] { PotionType.Stealth,
								PotionType.Diamond }, 340,
						AchievementSystem.Event.TookDiamond,
						!showDiamondCounter),
				new IslandTriggerAchievement(48,
						"Stealthy: Reach Realm 8 without any SkyFlys",
						new Potions.PotionType[] { PotionType.Stealth,
								PotionType.Speed },
						8,
						new Event[] {
								Event.SkyFly
						}),
				new EventSequenceAchievement(49,
						"'Swoosh then skyfly' 6 times in a row",
						new Potions.PotionType[] { PotionType.Speed },
						new AchievementSystem.Event[] {
								Event.Swoosh,
								Event.SkyFly,
								Event.Swoosh,
								Event.SkyFlyOrNewIsland,
								Event.Swoosh,
								Event.SkyFlyOrNewIsland,
								Event.Swoosh,
								Event.SkyFlyOrNewIsland,
								Event.Swoosh,
								Event.SkyFlyOrNewIsland,
								Event.Swoosh,
								Event.SkyFlyOrNewIsland,
						},
						new AchievementSystem.Event[] { Event.NonSwoosh, Event.Swoosh },
						true, 2),
				new TimedFireAchievement(50,
						"Acummulate 200s fire mode during a game",
						new PotionType[] { PotionType.Stealth, PotionType.Speed, PotionType.Fire }, 200, true),
				new FireModeAchievement(108,
						"Do 40 Swooshes while in fire mode in a single game.", new Potions.PotionType[] {
								PotionType.Stealth, PotionType.Speed, PotionType.Fire }, 40,
						AchievementSystem.Event.Swoosh),
				new CountEventAchievement(109,
						"SkyFly 50 times in a single game.", new Potions.PotionType[] { PotionType.Stealth,
								PotionType.Speed }, 50,
						AchievementSystem.Event.SkyFly),
				new CountInModeAchievement(58,
						"SkyFly on realm 11",
						new Potions.PotionType[] { PotionType.Stealth, PotionType.Speed }, 1,
						11,
						AchievementSystem.Event.SkyFly),
				new FireModeAchievement(111,
						"Do 55 Swooshes while in fire mode in a single game.", new Potions.PotionType[] {
								PotionType.Stealth, PotionType.Speed, PotionType.Fire }, 55,
						AchievementSystem.Event.Swoosh),
				new SkyFlyCountAchievement(112, "SkyFly 10 times in a row",
						new Potions.PotionType[0], 10),
				new CountInModeAchievement(113,
						"Pick up a diamond on Realm 11",
						new PotionType[] { PotionType.Stealth,
								PotionType.Speed },
						1, 11, AchievementSystem.Event.TookDiamond),
				new FireModeAchievement(114,
						"Do 40 SkyFlys while in fire mode in a single game.", new Potions.PotionType[] {
								PotionType.Stealth, PotionType.Speed, PotionType.Fire }, 40,
						AchievementSystem.Event.SkyFly),
				new ImpactAchievement(123,
						"Gain a score of 125000 in a single game",
						new PotionType[] { PotionType.Fire,
								PotionType.Diamond,
								PotionType.Stealth,
								PotionType.Speed },
						-1, 125000),
				new ResetOnEventAchievement(116, "Swoosh 15 Times in a row",
								new PotionType[0],
								15,
								AchievementSystem.Event.Swoosh,
								AchievementSystem.Event.NonSwoosh),
				new TimedFireAchievement(117,
						"Be 60s continously in Fire mode",
						new PotionType[] { PotionType.Fire }, 60, false),
				new EventSequenceAchievement(118,
						"Swoosh then skyfly 8 times in a row",
						new Potions.PotionType[] { PotionType.Speed },
						new AchievementSystem.Event[] {
								Event.Swoosh,
								Event.SkyFly,
								Event.Swoosh,
								Event.SkyFlyOrNewIsland,
								Event.Swoosh,
								Event.SkyFlyOrNewIsland,
								Event.Swoosh,
								Event.SkyFlyOrNewIsland,
								Event.Swoosh,
								Event.SkyFlyOrNewIsland,
								Event.Swoosh,
								Event.SkyFlyOrNewIsland,
								Event.Swoosh,
								Event.SkyFlyOrNewIsland,
								Event.Swoosh,
								Event.SkyFlyOrNewIsland,
						},
						new AchievementSystem.Event[] { Event.NonSwoosh, Event.Swoosh },
						true, 2),
				new TimedFireAchievement(119,
						"Acummulate 300s fire mode during a game",
						new PotionType[] { PotionType.Stealth, PotionType.Speed, PotionType.Fire }, 300, true),
				new CountEventAchievement(120,
						"Collect 400 diamonds in a single game",
						new Potions.PotionType[] { PotionType.Stealth,
								PotionType.Diamond }, 400,
						AchievementSystem.Event.TookDiamond,
						!showDiamondCounter),
				new FireModeAchievement(124,
						"Do 90 Swooshes while in fire mode in a single game.", new Potions.PotionType[] {
								PotionType.Stealth, PotionType.Speed, PotionType.Fire }, 90,
						AchievementSystem.Event.Swoosh),
				new EventSequenceAchievement(122,
						"Fiery: Enter a realm in fire mode and leave it without breaking fire",
						new PotionType[] { PotionType.Fire },
						new Event[] {
								Event.FireModeOn,
								Event.NewIsland,
								Event.NewIsland },
						new Event[] { Event.FireModeOff },
						true, 1),
				new FireModeAchievement(121,
						"Do 100 Swooshes while in fire mode in a single game.", new Potions.PotionType[] {
								PotionType.Stealth, PotionType.Speed, PotionType.Fire }, 100,
						AchievementSystem.Event.Swoosh),
				new ImpactAchievement(115,
						"Gain a score of 150000 in a single game",
						new PotionType[] { PotionType.Fire,
								PotionType.Diamond,
								PotionType.Stealth,
								PotionType.Speed }, -1, 150000),
				new CountEventAchievement(125,
						"Collect 410 diamonds in a single game",
						new Potions.PotionType[] { PotionType.Stealth,
								PotionType.Diamond }, 410,
						AchievementSystem.Event.TookDiamond,
						!showDiamondCounter),
		};

		// Set the level each achievement belongs to, three per level
		for (int i = 0; i < a.length; i++) {
			// Progress holds the level index: entries 0 to 2 get 0, entries 3 to 5 get 1, and
			// index 125 gets 41. recordAchievement later logs this value with each completion.
			a[i].setProgress(i / 3);
		}

		// These checks only run on debug devices or with SlideAndFlyActivity.DEBUG_ENABLED; otherwise the array is
		// returned unchecked. Ids must be unique because unlocked state is stored per id through
		// setFlag and clearFlag. The count must be exactly 42 levels times three.
		if (DeviceInfo.getInstance().debug || SlideAndFlyActivity.DEBUG_ENABLED) {
			// Check that all achievements have a unique identifier
			for (int i = 0; i < a.length; i++) {
				// Starting at i + 1 compares each pair once. The exception names both array
				// indices, and each index equals level*3 + slot.
				for (int j = i + 1; j < a.length; j++) {
					// Check that IDs are not duplicates
					if (a[i].achievementId == a[j].achievementId)
						throw new IllegalStateException("achievement at index " + i + " and " + j + ", has the same id");
				}
			}

			// Validate the amount of achievements
			if (a.length != 42 * 3)
				throw new IllegalStateException("count != maxlevel * 3, achievements.length=" + a.length + ", HIGHEST_LEVEL_NUMBER=42");
		}

		// Each caller receives its own array and objects; nothing is cached between calls.
		return a;
	}

	/**
	 * A reward from an unlocked challenge is a flat 10. Otherwise the reward grows by 5 for each
	 * block of four levels. Levels 0 to 3 give 10, level 9 gives 2*5+10 = 20, and level 42 gives
	 * 10*5+10 = 60. These blocks of four are unrelated to the dragon tiers in realmSizes.
	 */
	public static int getRewardAmount(boolean isUnlockedChallengeReward) {
		if (isUnlockedChallengeReward) return 10;

		final int tier = getCurrentLevel() / 4;
		return tier * 5 + 10;
	}

	/**
	 * Multiplies the level by 0.75, rounds up, then scales by 10. Level 5 gives ceil(3.75) = 4, so
	 * 40; level 0 gives 0; level 42 gives ceil(31.5)*10 = 320.
	 */
	public static int getTargetScore() {
		return (int) (Math.ceil(getCurrentLevel() * 0.75f) * 10.0);
	}

	/**
	 * The stored score is the level index. A value above 42 is clamped and written back to
	 * AchievementStore, so this getter can modify stored state, and every current-level method
	 * here sees at most 42. Negative values pass through unchanged.
	 */
	public static int getCurrentLevel() {
		int score = AchievementStore.getScore();
		if (score > 42) {
			AchievementStore.setScore(42);
			score = 42;
		}
		return score;
	}

	/**
	 * Alias of getCurrentLevel, with the same clamping write-back.
	 */
	public static int getLevelIndex() {
		return getCurrentLevel();
	}

	public static String getCurrentTitle() {
		return getTitle(getCurrentLevel());
	}

	/**
	 * Picks the tier name, then adds the position inside the tier. Position 1 reads "Name Dragon".
	 * Later positions read like "Green Level 2" for names of up to five letters and "Purple Lvl 2"
	 * for longer ones. Level 4 falls in tier 2 at position 2, giving "Blue Level 2".
	 */
	public static String getTitle(int level) {
		int tier = getDragonTier(level);
		String name = dragonTitles[tier];
		int levelWithinTier = getLevelWithinTier(level);
		if (levelWithinTier > 1) return name.length() > 5 ? name + " Lvl " + levelWithinTier : name + " Level " + levelWithinTier;
		return name + " Dragon";
	}

	/**
	 * Clamps the tier to the last row of dragonGraphics, so if the table has fewer rows than
	 * tiers, the higher tiers reuse its last row.
	 */
	public static ScaledBitmapDef[] getDrawablesForLevel(int level) {
		final int tier = Math.min(getDragonTier(level), ScaledBitmapDefinitions.dragonGraphics.length - 1);
		return ScaledBitmapDefinitions.dragonGraphics[tier];
	}

	/**
	 * Same clamping as getDrawablesForLevel, applied to dragonDrawables for the current level.
	 */
	public static Drawable getCurrentDrawable() {
		final int tier = Math.min(getDragonTier(getCurrentLevel()), ScaledBitmapDefinitions.dragonDrawables.length - 1);
		return ScaledBitmapDefinitions.dragonDrawables[tier];
	}

	/**
	 * Turns the 0-based level into a 1-based count and returns the first tier whose running total
	 * of sizes reaches it. Level 0 (count 1) fits tier 0 with total 1, and level 1 (count 2) needs
	 * tier 1 with total 3. Level 28 (count 29) lands in tier 9, whose total is exactly 29, and
	 * level 29 starts tier 10.
	 */
	private static int getDragonTier(int level) {
		level = level + 1;
		int n = 0;
		for (int j = 0; j < realmSizes.length; j++) {
			n += realmSizes[j];

			// Using >= keeps the last level of each tier inside that tier: level 2 (count 3) meets
			// tier 1's total of 3 exactly and stays in tier 1.
			if (n - level >= 0) {
				return j;
			}
		}

		// Reached only when the count exceeds the total of 42, that is for level 42 or above. The
		// clamped current level reaches it at 42.
		return realmSizes.length - 1;
	}

	/**
	 * Subtracts the sizes of all earlier tiers from the 1-based count, giving 1 for the first
	 * level of a tier. Level 3 is in tier 2 with earlier sizes 1+2 = 3, so 4 - 3 = 1. Level 42
	 * falls back to tier 10 with an earlier total of 29, which gives 43 - 29 = 14.
	 */
	private static int getLevelWithinTier(int level) {
		int tier = getDragonTier(level);
		int n = 0;
		for (int i = 0; i < tier; i++) {
			n += realmSizes[i];
		}

		return level + 1 - n;
	}

	/**
	 * At level 42 or above it builds an IllegalStateException, reports it to CrashHandler and
	 * rethrows it only on debug devices; nothing else happens. Below 42 it submits daily
	 * challenges before clearing the streak, counters and saved diamond count. No line here writes
	 * the score directly.
	 */
	public static void levelUp() {

		if (isMaxLevel()) {
			IllegalStateException e = new IllegalStateException("levelUp called when already at max level=42, currentlevel=" + getCurrentLevel());
			CrashHandler.report(e);

			if (DeviceInfo.getInstance().debug) throw e;
		} else {
			// Update the best score
			AchievementStore.getBestScore();

			// Submit what we have for daily challenges
			GameStats.submitDailyChallenges();

			// Clear the gained score
			AchievementStore.clearStreak();

			// Clear the achievement counters
			AchievementStore.resetCounters();

			// Reset diamond quest
			DiamondPotionManager.clearSavedCount();
		}

	}

	/**
	 * Because getCurrentLevel clamps to 42, this is true exactly when the level is 42. It applies
	 * the same test as hasReachedMaxLevel.
	 */
	public static boolean isMaxLevel() {
		int level = getCurrentLevel();

		// To make sure we don't end up at the higher level number it uses >=
		// but there really shouldn't be called when getCurrentLevel()> HIGHEST_LEVEL_NUMBER
		return level >= 42;
	}

	/**
	 * Sets the persistent unlocked flag for the id, then logs a count entry and an entry whose
	 * value is the stored tries count. A third, potion entry is added only when isPotionActive
	 * reports true for the player's potion states. Each entry carries the level index set in
	 * buildAchievements and the id, and the batch is filed under a key built from the current
	 * level.
	 */
	public static void recordAchievement(Achievement a) {
		AchievementStore.setFlag(a.achievementId, true);

		String sid = EventLogger2.formatInt(a.achievementId);
		// Reads GameGlobals.player, so this runs only while a player object exists.
		final boolean hasPotion = a.isPotionActive(GameGlobals.player.getPotionStates());

		// Add to event logger
		final List<EventEntry> entries = Lists.newArrayList();
		entries.add(new EventEntry("DFACH_CNT" + sid, 1, a.getProgress(), a.getAchievementId()));
		entries.add(new EventEntry("DFACH_VAL" + sid, AchievementStore.getTries(), a.getProgress(), a.getAchievementId()));

		if (hasPotion) entries.add(new EventEntry("DFACH_POT" + sid, 1, a.getProgress(), a.getAchievementId()));

		EventLogger2.instance.submitEntries(entries, 1, "DFLVL" + EventLogger2.formatInt(getCurrentLevel()));
	}

	/**
	 * Clears the score, streak and counters, then clears the flag of each id in a freshly built
	 * table. Only ids present in that table are reset.
	 */
	public static void resetProgress() {
		AchievementStore.clearScore();
		AchievementStore.clearStreak();
		AchievementStore.resetCounters();

		// The table is built only to list ids. On debug devices this build also runs the
		// uniqueness and count checks, which can throw after score, streak and counters are
		// already cleared but before any flag is.
		final Achievement[] achievements = AchievementLevels.buildAchievements();
		for (Achievement as : achievements) {
			AchievementStore.clearFlag(as.getAchievementId());
		}
	}

	// True while the streak is at most 2 or the current level is locked, unless the max level is reached
	public static boolean canAdvance() {
		// With a streak of 3 on an unlocked level below 42, the result is false. The same streak
		// on a locked level gives true. At level 42 it is false whatever the streak.
		return (AchievementStore.getStreak() <= 2 || isCurrentLevelLocked()) && !hasReachedMaxLevel();
	}

	/**
	 * Same test as isMaxLevel, resting on the same clamped level.
	 */
	public static boolean hasReachedMaxLevel() {
		return getCurrentLevel() >= 42;
	}

	/**
	 * Groups levels in fours, matching getRewardAmount: levels 3, 7, 11 and so on are the last
	 * before the reward rises by 5. These groups do not follow the dragon tiers in realmSizes.
	 */
	public static boolean isLastLevelOfTier() {
		return getCurrentLevel() % 4 == 3;
	}
}
