/*
 * Releases the leaderboard buffer inside a LeaderboardMetadataResult, and fits wherever a zzo
 * releaser is taken, such as AnnotatedResultCallback's failure path.
 */
package game;

import android.support.annotation.NonNull;

import com.google.android.gms.games.internal.zzo;
import com.google.android.gms.games.leaderboard.Leaderboards.LeaderboardMetadataResult;

public final class LeaderboardsReleaser implements zzo {
  @Override
  public void release(@NonNull Object result) {
    // Any other result type makes this cast throw ClassCastException.
    LeaderboardMetadataResult leaderboardMetadataResult = (LeaderboardMetadataResult) result;
    if (leaderboardMetadataResult.getLeaderboards() != null) {
      leaderboardMetadataResult.getLeaderboards().release();
    }
  }
}
