/*
 * Reduces a LoadPlayerScoreResult to the frozen form of its LeaderboardScore.
 */
package game;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.internal.zzbo;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.games.leaderboard.Leaderboards.LoadPlayerScoreResult;

public final class LoadPlayerScoreConverter
    implements zzbo {

  @Override
  public Object zzb(Result intermediateResult) {
    LoadPlayerScoreResult loadPlayerScoreResult = (LoadPlayerScoreResult) intermediateResult;
    // A null result and a null score both end in null, so callers get null in both cases and
    // cannot tell them apart.
    if (loadPlayerScoreResult == null) {
      return null;
    }
    LeaderboardScore leaderboardScore = loadPlayerScoreResult.getScore();
    return leaderboardScore == null ? null : leaderboardScore.freeze();
  }
}
