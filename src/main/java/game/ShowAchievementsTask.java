/*
 * Task that opens the Play Games achievements screen for a result, using the owner's activity and
 * API client and the given request code.
 */
package game;

import com.google.android.gms.games.Games;

class ShowAchievementsTask implements Runnable {
  final GamesController owner;

  final int requestCode;

  ShowAchievementsTask(GamesController gamesController, int requestCode) {
    owner = gamesController;
    this.requestCode = requestCode;
  }

  public void run() {
    owner.gameActivity.startActivityForResult(
        Games.Achievements.getAchievementsIntent(owner.gameActivity.getApiClient()),
        requestCode);
  }
}
