/*
 * Exposes the own-ad image drawable id from the app's R class.
 */
package game;

import com.valdatro.slideandflyfull.R;

public class AdDrawables {
   public static final int own_ad_image = R.drawable.own_ad_image;
}
