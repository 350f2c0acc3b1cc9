/*
 * Holds one ad view per large advertiser, indexed by ordinal, inside a given parent or a new
 * FrameLayout. The constructor builds the AdMob view, stamps every slot's last-refresh time with
 * the current time and registers LargeAdConfigListener with RemoteConfig. refreshStaleAds
 * re-requests each view that is not loading and whose last request is more than 30 s old, using
 * isRefreshDue. hasAvailableAd reports whether any view is neither loading nor failed.
 */
package dk.lantevik.ads;

import android.os.SystemClock;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import common.AdView;
import common.AdMobView;
import common.LargeAdConfigListener;
import common.RemoteConfig;
import common.KidsModeCheck;

import dk.lantevik.views.GameEventActivity;

public final class LargeAdViewHandler {
   public final AdView[] adViews = new AdView[LargeAdViewHandler$LargeAdvertiser.values().length];
   public AdMobView admobView;
   final ViewGroup parentView;
   final long[] lastRefreshTimes = new long[LargeAdViewHandler$LargeAdvertiser.values().length];
   LargeAdViewHandler$LargeAdvertiser currentAdvertiser = null;
   boolean active;
   public int refreshIntervalMs = 15000;

   public LargeAdViewHandler(GameEventActivity activity, ViewGroup parentView, AdId adIdBig, AdSize size) {
      if (parentView == null) {
         throw new IllegalArgumentException("null parent");
      } else {
         this.parentView = parentView;
         // In kids mode the kids ad id replaces the one passed in.
         AdId adIdPortrait = KidsModeCheck.isKidsMode() ? AdId.KIDS : adIdBig;
         this.adViews[LargeAdViewHandler$LargeAdvertiser.ADMOB.ordinal()] = this.admobView = new AdMobView(activity, this.parentView, adIdPortrait, size, LargeAdViewHandler$LargeAdvertiser.ADMOB.ordinal());

         for (int i = 0; i < this.lastRefreshTimes.length; ++i) {
            // Stamping the current time means the first refresh waits a full 30 s rather than
            // firing at once.
            this.lastRefreshTimes[i] = SystemClock.uptimeMillis();
         }

         RemoteConfig.instance.addListener(new LargeAdConfigListener(this));
      }
   }

   public LargeAdViewHandler(GameEventActivity activity, AdId adIdBig, AdSize size) {
      // Builds a fresh FrameLayout on the application context, so the null check above always
      // passes here.
      this(activity, new FrameLayout(activity.getApplicationContext()), adIdBig, size);
   }

   public final boolean hasAvailableAd() {
      for (AdView view : this.adViews) {
         if (!view.isLoading() && !view.hasFailed()) {
            return true;
         }
      }

      return false;
   }

   public final void refreshStaleAds() {
      for (LargeAdViewHandler$LargeAdvertiser advertiser : LargeAdViewHandler$LargeAdvertiser.values()) {
         AdView view = this.adViews[advertiser.ordinal()];
         // The age limit here is a fixed 30000 ms.
         if (!view.isLoading() && this.isRefreshDue(advertiser, 30000)) {
            view.requestAd();
            // Updated only when a request is sent, so a view still loading keeps its old stamp and
            // is retried once it stops loading.
            this.lastRefreshTimes[advertiser.ordinal()] = SystemClock.uptimeMillis();
         }
      }

   }

   final boolean isRefreshDue(LargeAdViewHandler$LargeAdvertiser advertiser, int maxAgeMs) {
      // Example: stamp 10000 and now 40001 gives 30001 > 30000, so it is due; at exactly 40000 it
      // is not. uptimeMillis excludes deep sleep.
      return SystemClock.uptimeMillis() - this.lastRefreshTimes[advertiser.ordinal()] > maxAgeMs;
   }
}
