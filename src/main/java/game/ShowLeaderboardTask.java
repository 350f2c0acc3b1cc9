/*
 * Task that opens the Play Games screen for one leaderboard for a result, using the owner's
 * activity and API client; the result arrives under the given request code.
 */
package game;

import com.google.android.gms.games.Games;

class ShowLeaderboardTask implements Runnable {
  final GamesController owner;

  final String leaderBoardId;

  final int requestCode;

  ShowLeaderboardTask(GamesController gamesController, String leaderBoardId,
      int requestCode) {
    owner = gamesController;
    this.leaderBoardId = leaderBoardId;
    this.requestCode = requestCode;
  }

  public void run() {
    owner.gameActivity.startActivityForResult(
        Games.Leaderboards.getLeaderboardIntent(owner.gameActivity.getApiClient(),
            leaderBoardId), requestCode);
  }
}
