/*
 * Holds items whose weights come from online properties for one ad set and produces weighted
 * random orderings of them. The constructor registers a listener that re-reads all weights
 * whenever properties change, and orderByWeight re-reads them again before each ordering. getItems
 * returns items in insertion order, while orderByWeight draws them one at a time without
 * replacement.
 */
package game;

import com.google.common.collect.Lists;

import dk.lantevik.ads.AdSet;

import java.util.List;
import java.util.Random;

public class WeightedAdChooser<T>
{
   final AdSet adSet;
   final List<WeightedEntry<T>> entries = Lists.newArrayList();

   private final Random random;

   public static <S> WeightedAdChooser<S> create(AdSet adSet) {
      return new WeightedAdChooser<S>(adSet);
   }

   public WeightedAdChooser(AdSet adSet)
   {
      this.adSet = adSet;
      this.random = new Random();
      registerListener();
   }

   private void registerListener() {
      OnlinePropertiesListener listener = new WeightRefreshListener(this);
      OnlineProperties.getInstance().addListener(listener);
   }

   private int sumWeights(int[] weights)
   {
      int sum = 0;
      for (int weight : weights) {
         sum += weight;
      }
      return sum;
   }

   /**
    * Entries are appended with no duplicate check, so adding the same item twice gives it two
    * chances to be drawn.
    */
   public void add(T item, String key, int defaultWeight) {
      entries.add(new WeightedEntry<T>(item, key, defaultWeight, adSet));
   }

   public List<T> getItems() {
      List<T> list = Lists.newArrayList();
      for(int i = 0; i < this.entries.size(); i++) {
         list.add(this.entries.get(i).item);
      }
      return list;
   }

   public List<T> orderByWeight()
   {
      ThreadChecker.assertOnUiThread();
      int numEntries = entries.size();
      // Drawing removes from this copy, so the entries list itself is left intact.
      List<WeightedEntry<T>> temporaryEntries = Lists.newArrayList(entries);
      int[] initialWeights = new int[numEntries];

      for (WeightedEntry<T> entry : temporaryEntries) {
         entry.updateWeight(adSet);
      }

      // These values are used only for the log below; they are read after the update, so they
      // reflect current settings.
      for (int i = 0; i < entries.size(); i++) {
         initialWeights[i] = entries.get(i).weight;
      }

      List<T> result = Lists.newArrayListWithCapacity(numEntries);
      // Example: with weights [6, 3, 1], the first item comes first with probability 0.6; the
      // remaining items are then drawn from the renormalised remainder.
      for (int i = 0; i < numEntries; i++) {
         int resultIndex = selectWeightedIndex(temporaryEntries, random);
         result.add(temporaryEntries.get(resultIndex).item);
         temporaryEntries.remove(resultIndex);
      }

      if (Logger.isInfoEnabled)
      {
         int total = sumWeights(initialWeights);
         for (int i = 0; i < initialWeights.length; i++)
         {
            Logger.log("FourPixels", "AdChooser p(" + i + ")=", Float.valueOf((float) initialWeights[i] / total));
         }
      }
      return result;
   }

   /**
    * Draws a target in [0, total) and walks the cumulative weights until reaching it; a negative
    * weight aborts the draw.
    */
   private int selectWeightedIndex(List<WeightedEntry<T>> input, Random random)
   {
      float totalWeight = 0.0F;
      for (int i = 0; i < input.size(); i++) {
         WeightedEntry<T> weightedAd = input.get(i);
         if (weightedAd.weight < 0) {
            throw new IllegalStateException("negative weight not allowed");
         }
         totalWeight += weightedAd.weight;
      }

      float target = random.nextFloat() * totalWeight;

      float currentWeight = 0;
      for (int i = 0; i < input.size(); i++) {
         WeightedEntry<T> weightedAd = input.get(i);
         currentWeight += weightedAd.weight;

         // Zero-weight entries are skipped unless every weight is zero; in that case the target is
         // 0 and index 0 is returned. Example: weights [0, 2, 2] with target 1.0 skip index 0, and
         // index 1 reaches cumulative 2 ≥ 1, so it is chosen.
         if (currentWeight >= target && (weightedAd.weight > 0 || totalWeight == 0)) {
            return i;
         }
      }

      // Reached with an empty list, which orderByWeight never passes because it draws exactly as
      // many times as there are entries.
      throw new IllegalStateException("Unable to select random weigthed number, input array size: " + input.size());
   }
}
