/*
 * Exposes the two large interstitial layout resource ids from the app's R class.
 */
package game;

import com.valdatro.slideandflyfull.R;

public class AdLayouts {
   public static final int largeadinterstitial_above = R.layout.largeadinterstitial_above;
   public static final int largeadinterstitial_double = R.layout.largeadinterstitial_double;
}
