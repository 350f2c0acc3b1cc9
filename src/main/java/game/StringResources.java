/*
 * Publishes the app's string resource ids as game-package constants, each copied from R.
 */
package game;

import com.valdatro.slideandflyfull.R;

public class StringResources {
   public static final int ga_trackingId = R.string.ga_trackingId;
   public static final int errordialog_out_of_memory_title = R.string.errordialog_out_of_memory_title;
   public static final int errordialog_out_of_memory_message = R.string.errordialog_out_of_memory_message;
}
