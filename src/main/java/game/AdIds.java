/*
 * Copies view ids from the app's R class for the two ad containers, the close and remove buttons
 * and the ad view.
 */
package game;

import com.valdatro.slideandflyfull.R;

public class AdIds {
   public static final int adparent = R.id.adparent;
   public static final int adparent2 = R.id.adparent2;
   public static final int btnAdClose = R.id.btnAdClose;
   public static final int btnAdRemove = R.id.btnAdRemove;
   public static final int adview = R.id.adview;
}
