/*
 * Exposes button label string resource ids from R to game code.
 */
package game;

import com.valdatro.slideandflyfull.R;

public class Strings {
   public static final int button_ok = R.string.button_ok;
   public static final int button_sendemail = R.string.button_sendemail;
}
