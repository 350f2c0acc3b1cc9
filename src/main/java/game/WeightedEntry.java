/*
 * Pairs an item with a weight looked up by key for an ad set, falling back to baseWeight; the
 * constructor computes it once and updateWeight recomputes it.
 */
package game;

import dk.lantevik.ads.AdSet;

class WeightedEntry<T>
{
   int weight;
   final T item;
   final int baseWeight;
   final String key;

   public WeightedEntry(T item, String key, int defaultWeight, AdSet adSet)
   {
      this.item = item;
      baseWeight = defaultWeight;
      this.key = key;
      updateWeight(adSet);
   }

   void updateWeight(AdSet adSet)
   {
      weight = AdSetSettings.getIntSetting(adSet, key, baseWeight);
      if (Logger.isDebugEnabled)
      {
         Logger.logMessage("FourPixels", "AdSet+", adSet + ": Interstitial Weight ", weight + ", ", item.toString());
      }
   }
}
