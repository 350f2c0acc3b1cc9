/*
 * Static accessors over DecoderHolder's shared store: the current level and highest unlocked
 * level, both stored as SecureInt, two play counters, a streak count and one unlocked flag per
 * achievement id. Clearing calls bumpVersion on the key instead of writing a value.
 */
package game;

/**
 * The persistent achievement state: the level, the per-level counters and the unlocked flags.
 */
public class AchievementStore {

    public static int getScore() {
        return DecoderHolder.getInstance().getValue(PrefKeys.currentAchievementLevel).getValue();
    }

    public static void setScore(int level) {
        DecoderHolder.getInstance().setValue(PrefKeys.currentAchievementLevel, new SecureInt(level));
    }

    public static void clearScore() {
        DecoderHolder.getInstance().bumpVersion(PrefKeys.currentAchievementLevel);
    }

    /**
     * Moves on to the next level and returns it.
     */
    public static int getBestScore() {
        // Each call advances the stored level: a stored 4 is written back as 5 and 5 is returned.
        final int level = getScore() + 1;
        setScore(level);
        return level;
    }

    /**
     * How many times the quest screen was shown before a game on this level.
     */
    public static int getStreak() {
        return DecoderHolder.getInstance().getValue(PrefKeys.spamAchievements);
    }

    public static void clearStreak() {
        DecoderHolder.getInstance().bumpVersion(PrefKeys.spamAchievements);
    }

    public static int getTries() {
        return DecoderHolder.getInstance().getValue(PrefKeys.levelPlays);
    }

    /**
     * Adds one to the stored count; markWins does the same for the second counter.
     */
    public static void markTries() {
        DecoderHolder.getInstance().addInt(PrefKeys.levelPlays, 1);
    }

    public static int getWins() {
        return DecoderHolder.getInstance().getValue(PrefKeys.levelPlaysLocked);
    }

    public static void markWins() {
        DecoderHolder.getInstance().addInt(PrefKeys.levelPlaysLocked, 1);
    }

    public static void resetCounters() {
        // Both play counters are cleared together.
        DecoderHolder.getInstance().bumpVersion(PrefKeys.levelPlays);
        DecoderHolder.getInstance().bumpVersion(PrefKeys.levelPlaysLocked);
    }

    /**
     * Levels above this one are locked.
     */
    public static int getRoundCount() {
        return DecoderHolder.getInstance().getValue(PrefKeys.maxUnlockedLevel).getValue();
    }

    public static void nextRound() {
        // Read, add one, write back: with 3 stored the value becomes 4.
        DecoderHolder.getInstance().setValue(PrefKeys.maxUnlockedLevel, new SecureInt(getRoundCount() + 1));
    }

    private static CloudPrefKey<Boolean> flagKey(int id) {
        // Each achievement gets its own key derived from achievementStatus, e.g. id 12 uses the
        // suffix "12".
        return PrefKeys.achievementStatus.withSuffix(String.valueOf(id));
    }

    public static boolean getFlag(int id) {
        return DecoderHolder.getInstance().getValue(flagKey(id));
    }

    public static void setFlag(int id, boolean unlocked) {
        DecoderHolder.getInstance().setValue(flagKey(id), unlocked);
    }

    public static void clearFlag(int id) {
        DecoderHolder.getInstance().bumpVersion(flagKey(id));
    }
}
