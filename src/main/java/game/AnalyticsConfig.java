/*
 * Exposes string resource ids from the app's R class: the store link prefix, the version type and
 * the messages for a successful, refunded or canceled purchase.
 */
package game;

import com.valdatro.slideandflyfull.R;

public class AnalyticsConfig {
   public static final int market_url_prefix = R.string.market_url_prefix;
   public static final int versionType = R.string.versionType;
   public static final int successful_purchase = R.string.successful_purchase;
   public static final int refunded_purchase = R.string.refunded_purchase;
   public static final int canceled_purchase = R.string.canceled_purchase;
}
