/*
 * Task that submits one score to the given leaderboard through the owner's Games API client, with
 * no result handling.
 */
package game;

import com.google.android.gms.games.Games;

class SubmitScoreTask implements Runnable {
  final GamesController owner;

  final String leaderboardId;

  final int score;

  SubmitScoreTask(GamesController gamesController, String leaderBoardId, int score) {
    owner = gamesController;
    leaderboardId = leaderBoardId;
    this.score = score;
  }

  public void run() {
    Games.Leaderboards.submitScore(owner.gameActivity.getApiClient(),
        leaderboardId, score);
  }
}
