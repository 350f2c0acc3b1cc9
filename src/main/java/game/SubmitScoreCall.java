/*
 * Submits a score: a passes null, the stored leaderboard id, the value and a null tag to
 * gamesClient.zza; SubmitScoreWithTagCall sends a tag in that last slot instead.
 */
package game;

import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.internal.GamesClientImpl;
import com.google.android.gms.games.internal.api.zzac;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class SubmitScoreCall extends zzac<Void> {
  private String leaderboardId;
  private long value;


  public SubmitScoreCall(LeaderboardsClient leaderboardsClient, String leaderboardId, long value) {
    this.leaderboardId = leaderboardId;
    this.value = value;
  }

  @Override
  protected void a(GamesClientImpl gamesClient, TaskCompletionSource<Void> taskCompletionSource) {
    gamesClient.zza(null, leaderboardId, value, null);
  }
}
