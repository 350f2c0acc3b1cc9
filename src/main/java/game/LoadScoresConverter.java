/*
 * Turns a LoadScoresResult into a LeaderboardScores pair: the leaderboard is frozen when present,
 * while the scores buffer is passed through as returned.
 */
package game;

import android.support.annotation.Nullable;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.internal.zzbo;
import com.google.android.gms.games.LeaderboardsClient.LeaderboardScores;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.Leaderboards.LoadScoresResult;

public final class LoadScoresConverter
    implements zzbo {

  @Override
  public Object zzb(@Nullable Result intermediateResult) {
    LoadScoresResult loadScoreResult = (LoadScoresResult) intermediateResult;
    // A null result gives null rather than an empty LeaderboardScores.
    if (loadScoreResult == null) {
      return null;
    }
    // getLeaderboard() is read twice, once to test for null and once to freeze.
    Leaderboard frozenLeaderboard =
        loadScoreResult.getLeaderboard() == null ? null : loadScoreResult.getLeaderboard()
            .freeze();
    return new LeaderboardScores(frozenLeaderboard, loadScoreResult.getScores());
  }
}
