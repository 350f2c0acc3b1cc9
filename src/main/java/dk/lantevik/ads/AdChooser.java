/*
 * Picks an advertiser at random in proportion to its weight, skipping any marked disabled.
 * configure copies three remotely configured weights into the weights array, indexed by advertiser
 * ordinal. The default constructor seeds from uptime and registers AdChooserConfigListener with
 * RemoteConfig. The other constructor takes a supplied Random and registers nothing. choose
 * rebuilds effectiveWeights on every call, so changes to disabled flags or weights take effect on
 * the next pick.
 */
package dk.lantevik.ads;

import android.os.SystemClock;
import android.util.Log;

import common.AdChooserConfigListener;
import common.RemoteConfig;
import common.DebugFlags;

import java.util.Arrays;
import java.util.Random;

public final class AdChooser {
   private static final int advertiserCount = AdChooser$Advertiser.values().length;
   private final boolean[] disabled = new boolean[advertiserCount];
   private final int[] weights = new int[advertiserCount];
   private final int[] effectiveWeights = new int[advertiserCount];
   private final Random random;

   public static void configure(AdChooser chooser, RemoteConfig config) {
      // With no remote values the defaults are admob 3 and the others 0, so ADMOB is the only
      // possible pick.
      chooser.weights[AdChooser$Advertiser.ADMOB.ordinal()] = config.getInt("admob", 3);
      chooser.weights[AdChooser$Advertiser.TAPJOY.ordinal()] = config.getInt("tapjoy", 0);
      chooser.weights[AdChooser$Advertiser.OWN.ordinal()] = config.getInt("own", 0);
      // Only logs, and only in debug builds; choose copes with a zero sum on its own.
      if (sumWeights(chooser.weights) <= 0 && DebugFlags.debug) {
         Log.e("FourPixels", "Invalid value set, the sum of the values must be at least 1, the values were: " + Arrays.toString(chooser.weights));
      }

   }

   public AdChooser() {
      this.random = new Random(SystemClock.uptimeMillis());
      RemoteConfig.instance.addListener(new AdChooserConfigListener(this));
   }

   public AdChooser(Random random) {
      this.random = random;
   }

   public final boolean isDisabled(AdChooser$Advertiser advertiser) {
      return this.disabled[advertiser.ordinal()];
   }

   public final void setDisabled(AdChooser$Advertiser advertiser, boolean disabled) {
      this.disabled[advertiser.ordinal()] = disabled;
   }

   private static int sumWeights(int[] w) {
      int tot = 0;

      for (int value : w) {
         tot += value;
      }

      return tot;
   }

   public final AdChooser$Advertiser choose() {
      int i;
      for (i = 0; i < advertiserCount; ++i) {
         this.effectiveWeights[i] = this.weights[i];
      }

      for (i = 0; i < advertiserCount; ++i) {
         if (this.disabled[i]) {
            this.effectiveWeights[i] = 0;
         }
      }

      // if every enabled advertiser has weight 0, fall back to the first enabled one
      if (sumWeights(this.effectiveWeights) == 0) {
         for (i = 0; i < advertiserCount; ++i) {
            if (!this.disabled[i]) {
               this.effectiveWeights[i] = 1;
               break;
            }
         }
      }

      // weighted random selection
      AdChooser$Advertiser[] values = AdChooser$Advertiser.values();
      int[] weights = this.effectiveWeights;
      Random random = this.random;
      float total = 0.0F;

      for (int weight : weights) {
         if (weight < 0) {
            throw new IllegalStateException("negative weight not allowed");
         }

         total += weight;
      }

      // Threshold lies in [0, total). Example: weights {3,1,0} give total 4; nextFloat 0.8 gives
      // threshold 3.2, so m=3 is too small and m=4 selects index 1.
      float threshold = random.nextFloat() * total;
      float m = 0.0F;

      for (i = 0; i < weights.length; ++i) {
         m += weights[i];
         // Zero-weight entries are skipped even when m already reaches a threshold of 0. With
         // total 0, index 0 is returned because 0 >= 0.
         if ((weights[i] > 0 || total == 0.0F) && m >= threshold) {
            return values[i];
         }
      }

      throw new IllegalStateException("Unable to select random weigthed number, input array size: " + weights.length);
   }
}
