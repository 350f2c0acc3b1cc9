/*
 * Reads the remote settings that gate and tune ad sets. Each typed getter reads the base key with
 * the caller's fallback, then lets the same key plus the set's suffix override it, unless the set
 * is AdSet.NONE. isAdSetsEnabled builds on isAdSetsAllowed, which requires both the
 * release-version threshold and the games-played threshold.
 */
package game;

import dk.lantevik.ads.AdSet;
import dk.lantevik.views.GameActivity;

public class AdSetSettings
{
   public static final boolean isAdSetsAllowed()
   {
      OnlineProperties props = OnlineProperties.getInstance();
      // The default is Integer.MAX_VALUE, so ad sets are never allowed while the "adsets" property
      // is absent.
      int minVersion = props.getInt("adsets", java.lang.Integer.MAX_VALUE);
      int releaseVersion = DeviceInfo.getInstance().releaseVersionCode ;
      boolean allowPlays = isEnabledByPlays();
      boolean allow = releaseVersion >= minVersion && allowPlays;
      if (Logger.isInfoEnabled)
      {
         Logger.logMessage("FourPixels", "AdSets: Allowed=" + allow + ", MinVersionRequirement=" + minVersion + ", current=" + releaseVersion + ", enabled by plays=" + allowPlays);
      }
      return allow;
   }

   public static final boolean isAdSetsEnabled()
   {
      boolean allowed = isAdSetsAllowed();

      int percentage = OnlineProperties.getInstance().getInt("adsets.perc", 0);
      // nextInt(100) yields 0 to 99, so a percentage of 25 enables for draws 0 to 24, roughly one
      // call in four. A value of 0 never enables, and 100 or more always enables once allowed.
      // Each call makes a fresh draw, so repeated calls can disagree.
      int randomPercentage = DeviceUtils.random.nextInt(100);
      boolean enabled = (allowed) && randomPercentage < percentage;
      if (Logger.isInfoEnabled)
      {
         Logger.logMessage("FourPixels", "AdSets: Enabled=" + enabled + ", percentage=" + percentage + "%, random=" + randomPercentage);
      }
      return enabled;
   }

   public static int getIntSetting(AdSet set, String key, int previousValue)
   {
    OnlineProperties props = OnlineProperties.getInstance();
      int settingValue = props.getInt(key, previousValue);
      // Precedence is: suffixed key, then base key, then previousValue. The boolean and string
      // getters below follow the same order.
      if (set != AdSet.NONE) {
         settingValue = props.getInt(key + set.getKeySuffix(), settingValue);
      }
      return settingValue;
   }

   public static boolean getBoolSetting(AdSet set, String key, boolean previousValue) {
    OnlineProperties props = OnlineProperties.getInstance();
      boolean settingValue = props.getBoolean(key, previousValue);
      if (set != AdSet.NONE) {
         settingValue = props.getBoolean(key + set.getKeySuffix(), settingValue);
      }
      return settingValue;
   }

   public static String getStringSetting(AdSet set, String key, String previousValue) {
     OnlineProperties props = OnlineProperties.getInstance();
     String settingValue = props.getProperty(key, previousValue);
     if (set != AdSet.NONE) {
        settingValue = props.getProperty(key + set.getKeySuffix(), settingValue);
     }
     return settingValue;
  }
   
   public static boolean isEnabledByPlays() {      
      // Becomes true once the stored games-played value reaches 30.
      return DecoderHolder.getInstance().getValue(GameActivity.prefNumberOfGamesPlayed).getValue() >= 30;
   }
   
}
