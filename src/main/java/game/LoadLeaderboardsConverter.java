/*
 * Unwraps a LeaderboardMetadataResult into its leaderboard buffer, returning null for a null
 * result; unlike LoadFirstLeaderboardConverter, it neither freezes nor releases anything.
 */
package game;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.internal.zzbo;
import com.google.android.gms.games.leaderboard.Leaderboards.LeaderboardMetadataResult;

public final class LoadLeaderboardsConverter
    implements zzbo {

  @Override
  public Object zzb(Result intermediateResult) {
    LeaderboardMetadataResult leaderboardMetadataResult = (LeaderboardMetadataResult) intermediateResult;
    return leaderboardMetadataResult == null ? null:
      leaderboardMetadataResult.getLeaderboards();
  }
}
