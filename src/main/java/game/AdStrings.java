/*
 * Exposes string resource ids for the ad network app id, the ad text and the own-ad store link.
 */
package game;

import com.valdatro.slideandflyfull.R;

public class AdStrings {
   public static final int admob_app_id = R.string.admob_app_id;
   public static final int ad_text = R.string.ad_text;
   public static final int market_url_ownad = R.string.market_url_ownad;
}
