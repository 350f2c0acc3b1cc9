/*
 * Reduces a LeaderboardMetadataResult to one Leaderboard: zzb casts its input, and
 * firstLeaderboard returns the frozen form of entry 0, or null when the result or its buffer is
 * null or empty.
 */
package game;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.data.AbstractDataBuffer;
import com.google.android.gms.common.internal.zzbo;
import com.google.android.gms.games.leaderboard.Leaderboard;
import com.google.android.gms.games.leaderboard.Leaderboards.LeaderboardMetadataResult;

public final class LoadFirstLeaderboardConverter
    implements zzbo {

  private static Leaderboard firstLeaderboard(LeaderboardMetadataResult metadataResult) {

    if (metadataResult != null) {
      AbstractDataBuffer leaderboardBuffer = metadataResult.getLeaderboards();
      try {
        if (leaderboardBuffer != null && leaderboardBuffer.getCount() > 0) {
          // freeze() runs before the finally block releases the buffer, so what comes back is the
          // frozen object and not a buffer entry; the buffer is released on the empty path too.
          return ((Leaderboard) leaderboardBuffer.get(0)).freeze();
        }
      } finally {
        if (leaderboardBuffer != null) {
          leaderboardBuffer.release();
        }
      }
    }
    return null;
  }
  @Override
  public Object zzb(Result intermediateResult) {
    return firstLeaderboard((LeaderboardMetadataResult) intermediateResult);
  }
}
