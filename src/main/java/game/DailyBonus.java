package game;

import com.valdatro.slideandflyfull.R;

import dk.lantevik.slideandfly.SlideAndFlyActivity;

import java.util.Calendar;
import java.util.Date;

public class DailyBonus {
	
  private static final boolean debugMode = false;

  private static final SecureInt baseBonus = SecureInt.ZERO;

  public static void checkDailyBonus(SlideAndFlyActivity activity, Date date) {
    /*
     * if last-day-played differs from the default, set last-day-played to day-of-year, 
     * this ensures the bonus won't be awarded twice in the same day.
     * if the prev last-day-played was yesterday, add bonus amount for day-played-in-a-row
     * if it was not yesterday, set day-played-in-a-row=1, add bonus amount for day-1-in-a-row
     */
    Calendar cal = Calendar.getInstance();
    // With the year offset, day 1 of year 2 gives 1 + 365 = 366, one more than day 365 of year 1.
    cal.setTime(date);
    // day of year:
    int covDay = cal.get(Calendar.DAY_OF_YEAR);
    // the following makes sure one day of difference always means the diff will be 1.
    covDay += (int) (365.25f * (cal.get(Calendar.YEAR) - 1));
    
    SecureInt last = PrefsRegistry.getDefaultStore().getIntValue("prefKeyLastDayPlayed", baseBonus);
    // A stored day equal to baseBonus skips everything: no day is recorded and no bonus is given.
    if(last.getValue() != baseBonus.getValue()) {

      // Stored before any award, so a second call on the same day finds covDay not greater and
      // gives nothing.
      PrefsRegistry.getDefaultStore().setIntValue("prefKeyLastDayPlayed", new SecureInt(covDay));
      
      // The same day or an earlier one gives no bonus, but the stored day has still been
      // overwritten.
      if(covDay > last.getValue()) {
        int days = 0;
        // support maximum time frame of 3 days:
        SecureInt bonusToDisplay;
        SecureInt nextBonus;
        // Exactly one day later continues the streak; any longer gap resets it to 1.
        if(covDay == last.getValue()+1) {
          // and it is the next day, so increment number of days played in a row:
          int numDaysPlayed = 1 + PrefsRegistry.getDefaultStore().getInt2("prefKeyDaysPlayedInARow", 0);
          // Streak caps at 3: a stored 2 gives 3 × bigPrice now, and the next bonus stays at 3 ×.
          days = Math.min(3, numDaysPlayed);
          bonusToDisplay = DiamondPotionManager.bigPrice.times(days);
          nextBonus = DiamondPotionManager.bigPrice.times(Math.min(3,days+1));
          PrefsRegistry.getDefaultStore().setIntValue("prefKeyDaysPlayedInARow", new SecureInt(days));
        } else {
          // back to one
          PrefsRegistry.getDefaultStore().setIntValue("prefKeyDaysPlayedInARow", SecureInt.ONE);
          // After a gap the bonus is 1 × bigPrice and the next day's is 2 ×.
          bonusToDisplay = DiamondPotionManager.bigPrice;
          nextBonus = DiamondPotionManager.bigPrice.times(2);
        }
        // Diamonds are added before the dialog appears, so the award does not depend on the
        // dialog.
        DiamondPotionManager.addDiamonds(bonusToDisplay);
        showBonusDialog(activity, bonusToDisplay, nextBonus);
      }
    }
    if(debugMode) {
      showBonusDialog(activity, SecureInt.MINUS_ONE, SecureInt.ONE);
    }
  }
  
  private static void showBonusDialog(SlideAndFlyActivity activity, SecureInt bonusToDisplay, SecureInt nextBonus) {
    final SlideAndFlyDialogBuilder alertDialog = new SlideAndFlyDialogBuilder(activity, true);
    alertDialog.setTitle("Daily Bonus");
    alertDialog.setPrimaryButton("Thanks!", null);
    alertDialog.setImage(R.drawable.diamonds_forbuybutton);
    alertDialog.setHelpBelow("Welcome back! You received " + bonusToDisplay + " Diamonds" + ". Come back tomorrow for " + nextBonus+ ".");
    alertDialog.show();   
  }
}
