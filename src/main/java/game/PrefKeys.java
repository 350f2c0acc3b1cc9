/*
 * Declares the game's stored settings as CloudPrefKey constants, each with a merge rule: Sum
 * counters, Latest values, Max scores and flags, and NotInCloud flags. Callers pass these keys to
 * DecoderHolder to read and write values. initDefaults carries two older Integer keys over into
 * their SecureInt replacements, keeping the larger value. The fields are static but not final.
 */
package game;

public class PrefKeys {

  public static CloudPrefKey<Integer> timePlayedSec = CloudPrefKey.createSumInt("timePlayedSec");
  public static CloudPrefKey<Integer> gamesPlayedRateTheGame = CloudPrefKey.createSumInt("prefKeyNumberOfGamesPlayedRateTheGame");

  public static CloudPrefKey<String> highScoreName = CloudPrefKey.createLatest("highscorename", "", String.class);
  public static CloudPrefKey<SecureInt> fpsKey = CloudPrefKey.createLatest("prefKeyFPS", SecureInt.ZERO, SecureInt.class);

  public static CloudPrefKey<SecureInt> allTimeGreatestScore = CloudPrefKey.createMax("prefKeyAllTimeGreatestScore2", SecureInt.ZERO, SecureInt.class);
  public static CloudPrefKey<SecureInt> currentAchievementLevel = CloudPrefKey.createMax("prefkeyforcurrentachievementlevel2", SecureInt.ZERO, SecureInt.class);
  /**
   * Unlocked level starts at 3 on a fresh install, matching the older key's default used in
   * initDefaults.
   */
  public static CloudPrefKey<SecureInt> maxUnlockedLevel = CloudPrefKey.createMax("prefKeyMaxUnlockedLevel2", new SecureInt(3), SecureInt.class);
  public static CloudPrefKey<Boolean> achievementStatus = CloudPrefKey.createMax("prefkeyachievementstatus", false, Boolean.class);
  public static CloudPrefKey<Boolean> havePlayedTutorial = CloudPrefKey.createMax("prefKeyHavePlayedTutorialGame", false, Boolean.class);
  public static CloudPrefKey<Boolean> hasSeenPotionHelp = CloudPrefKey.createMax("PREF_KEY_HAVE_HAS_SEEN_POTION_HELP", false, Boolean.class);

  /**
   * Diamond inventory and potion counts are SecureInt sums starting at SecureInt.ZERO.
   */
  public static CloudPrefKey<SecureInt> diamondInventory = CloudPrefKey.createSumScore("PREF_KEY_DIAMOND_INVENTORY");
  public static CloudPrefKey<SecureInt> potionPrefix = CloudPrefKey.createSumScore("prefkeyPotionPrefix");
  public static CloudPrefKey<Integer> potionsPurchasedSinceReset = CloudPrefKey.createSumInt("PREF_KEY_POTIONS_OTHER_THAN_QUEST_PURCHASED_SINCE_LAST_RESET");


  public static CloudPrefKey<Boolean> gameEventOccurred = CloudPrefKey.createMax("GameEventOccured_", false, Boolean.class);
  public static CloudPrefKey<Boolean> hasShownPotionHelp = CloudPrefKey.createMax("PREF_KEY_HAS_SHOW_POTION_HELP", false, Boolean.class);


  public static CloudPrefKey<Integer> levelPlays = CloudPrefKey.createSumInt("prefKeyLevelPlays");
  public static CloudPrefKey<Integer> levelPlaysLocked = CloudPrefKey.createSumInt("prefKeyLevelPlaysLocked");
  public static CloudPrefKey<Integer> spamAchievements = CloudPrefKey.createSumInt("prefKeySpamAchievements");

  public static CloudPrefKey<Integer> diamondsSpentOnPotionsThisLevel = CloudPrefKey.createSumInt("PREF_KEY_DIAMONDS_SPENT_ON_POTIONS_THIS_LEVEL");
  public static CloudPrefKey<Integer> diamondsCollectedThisLevel = CloudPrefKey.createSumInt("PREF_KEY_DIAMONDS_COLLECTED_THIS_LEVEL");
  public static CloudPrefKey<Boolean> anyRequestsForUs = CloudPrefKey.createNotInCloud("PREF_KEY_ANY_REQUESTS_FOR_US_AT_THE_MOMENT", Boolean.valueOf(false), Boolean.class);

  public static CloudPrefKey<Boolean> hasShownGoogleSignInHelp = CloudPrefKey.createNotInCloud("PREF_KEY_HAS_SHOWN_GOOGLE_SIGN_IN_HELP", Boolean.valueOf(false), Boolean.class);

  public static CloudPrefKey<Integer> countDownToSpin = CloudPrefKey.createLatest("COUNT_DOWN_TO_SPIN", 6, Integer.class);
  /**
   * The three offer timestamps start at OfferManager.unsetTime rather than 0.
   */
  public static CloudPrefKey<Long> offerLastTs = CloudPrefKey.createLatest("offerLastTs", OfferManager.unsetTime, Long.class);
  public static CloudPrefKey<Long> offerTs = CloudPrefKey.createLatest("offerTs", OfferManager.unsetTime, Long.class);
  public static CloudPrefKey<Long> offerTsCurEnd = CloudPrefKey.createLatest("offerTsCurEnd", OfferManager.unsetTime, Long.class);
  public static CloudPrefKey<String> offerLastType = CloudPrefKey.createLatest("offerLastType", "", String.class);
  public static CloudPrefKey<Integer> offerCountNotBought = CloudPrefKey.createSumInt("offerCntNotBought");

  /**
   * Needs DecoderHolder ready. Repeating it changes nothing, since taking the max again gives the
   * same value: old 5 and new 3 store 5, and a second run stores 5 again.
   */
  public static void initDefaults() {

    // Both defaults are 3, so a fresh install stays at level 3.
    syncMaxValue(CloudPrefKey.createMax("prefKeyMaxUnlockedLevel", 3, Integer.class), maxUnlockedLevel);

    syncMaxValue(CloudPrefKey.createMax("prefkeyforcurrentachievementlevel", 0, Integer.class), currentAchievementLevel);

  }

  // stores the larger of the old key's and the new key's values in the new key
  private static void syncMaxValue(CloudPrefKey<Integer> oldKey, CloudPrefKey<SecureInt> newKey) {
    // getValue() unwraps the SecureInt so the two ints can be compared; the larger one is wrapped
    // again for storage.
    int tmpTest = DecoderHolder.getInstance().getValue(newKey).getValue();
    int oldValue = DecoderHolder.getInstance().getValue(oldKey);
    DecoderHolder.getInstance().setValue(newKey, new SecureInt(Math.max(tmpTest, oldValue)));
  }

}
