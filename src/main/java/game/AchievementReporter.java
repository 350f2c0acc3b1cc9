/*
 * Reports play results to Google Play Games achievements. reportMatchEnd and reportNaughty decide
 * which achievements to unlock, reveal or increment. The three helpers turn each string resource
 * id into its achievement id and call Games.Achievements with the activity's API client. Every
 * call goes through GLRegistry.activity, so that field must hold a SlideAndFlyActivity with an API
 * client before any method here runs.
 */
package game;

import com.google.android.gms.games.Games;
import com.valdatro.slideandflyfull.R;

import dk.lantevik.opengl.GLRegistry;
import dk.lantevik.slideandfly.SlideAndFlyActivity;

public class AchievementReporter
{
  /**
   * The first unlock has no condition, so even an aborted match earns it. The other achievements
   * depend on aborted, the participant count, kills and wonRound.
   */
  public static void reportMatchEnd(boolean aborted, MultiplayerController controller, int kills, boolean wonRound)
  {
    unlock(R.string.achievement_first_blood);
    if (!aborted) {
      unlock(R.string.achievement_making_friends);
    }
    // Four or more participants are required, so a win in a two- or three-player match does not
    // count.
    if ((!aborted) && (controller.participants.size() >= 4) && (wonRound)) {
      unlock(R.string.achievement_best_of_the_nest);
    }
    if (kills >= 3) {
      unlock(R.string.achievement_striking);
      // Three to seven kills unlock this achievement and only reveal the next one; eight or more
      // kills also unlock the next.
      reveal(R.string.achievement_streaker);
    }
    if (kills >= 8) {
      unlock(R.string.achievement_streaker);
    }
    // The local preference counters and the incremental achievements each go up by one per call.
    PrefsRegistry.getDefaultStore().addToInt("prefkeytotalGamesPlayedMultiplayer", 1, 0);
    increment(R.string.achievement_knowing_your_way_around);
    increment(R.string.achievement_veteran);
    if (wonRound) {
      PrefsRegistry.getDefaultStore().addToInt("prefkeytotalGamesWonMultiplayer", 1, 0);
      increment(R.string.achievement_escape_artist);
      increment(R.string.achievement_houidini);
    }
    if (wonRound) {
      // Each GhostPlayer whose title contains Gold issues the same unlock again, so one match can
      // send it several times.
      for (GhostPlayer gp : GameGlobals.pendingTexts) {
        String title = AchievementLevels.getTitle(gp.getIndex());
        if (title.contains("Gold")) {
          unlock(R.string.achievement_taking_home_the_gold);
        }
      }
    }
  }

  private static void reveal(int achievementId) {
    SlideAndFlyActivity activity = getActivity();
    Games.Achievements.reveal(activity.getApiClient(), ResourceUtil.getString(achievementId));
  }

  private static SlideAndFlyActivity getActivity() {
    return (SlideAndFlyActivity)GLRegistry.activity;
  }

  public static void reportNaughty() {
    unlock(R.string.achievement_naughty);
    reveal(R.string.achievement_very_naughty);
    increment(R.string.achievement_very_naughty);
  }

  public static void unlock(int achievementId) {
    SlideAndFlyActivity activity = getActivity();
    Games.Achievements.unlock(activity.getApiClient(), ResourceUtil.getString(achievementId));
  }

  public static void increment(int achievementId) {
    SlideAndFlyActivity activity = getActivity();
    Games.Achievements.increment(activity.getApiClient(), ResourceUtil.getString(achievementId), 1);
  }
}
