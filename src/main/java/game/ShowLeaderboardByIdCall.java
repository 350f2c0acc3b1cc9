/*
 * Gets a leaderboard Intent by id alone: a calls gamesClient.zzj with the stored id and -1 for
 * both int arguments, which ShowLeaderboardFullCall fills from its timeSpan and collection fields.
 */
package game;

import android.content.Intent;

import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.internal.GamesClientImpl;
import com.google.android.gms.games.internal.api.zzac;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class ShowLeaderboardByIdCall extends zzac<Intent> {
  private String leaderboardId;

  public ShowLeaderboardByIdCall(LeaderboardsClient leaderboardsClient,
      String leaderboardId) {
    this.leaderboardId = leaderboardId;
  }

  @Override
  protected void a(GamesClientImpl gamesClient, TaskCompletionSource<Intent> taskCompletionSource) {
    // Both -1 values are fixed here; only the id varies between instances.
    taskCompletionSource.setResult(gamesClient.zzj(leaderboardId, -1, -1));
  }
}
