/*
 * Stores the current win streak and a continue flag under two keys in the default prefs store.
 * setWinStreak and clearWinStreak both clear the continue flag. resumeWinStreak sets the flag to
 * one, but if the flag was already set it first zeroes the streak, so two resumes with no set
 * between them reset the streak. isContinuing is true whenever the stored flag is not equal to
 * zero.
 */
package game;

public class WinStreakPrefs {

    /**
     * Serves both as the default for missing keys and as the value written when clearing.
     */
    static final SecureInt zero = new SecureInt(0);
    private static final SecureInt one = new SecureInt(1);

    public static void setWinStreak(int newValue) {
        PrefsRegistry.getDefaultStore().setIntValue("PREF_KEY_CURRENT_WINSTREAK", new SecureInt(newValue));
        clearContinueFlag();
    }

    public static void clearWinStreak() {
        PrefsRegistry.getDefaultStore().setIntValue("PREF_KEY_CURRENT_WINSTREAK", zero);
        clearContinueFlag();
    }

    public static SecureInt getWinStreak() {
        return PrefsRegistry.getDefaultStore().getIntValue("PREF_KEY_CURRENT_WINSTREAK", zero);
    }

    public static boolean isContinuing() {
        return !PrefsRegistry.getDefaultStore().getIntValue("PREF_KEY_CONTINUE_WINSTREAK", zero).equals(zero);
    }

    public static void resumeWinStreak() {
        // A flag still set from an earlier resume means the streak was not saved since, so it is
        // cleared before the flag is set again.
        if (isContinuing()) {
            clearWinStreak();
        }
        PrefsRegistry.getDefaultStore().setIntValue("PREF_KEY_CONTINUE_WINSTREAK", one);
    }

    public static void clearContinueFlag() {
        PrefsRegistry.getDefaultStore().setIntValue("PREF_KEY_CONTINUE_WINSTREAK", zero);
    }
}
