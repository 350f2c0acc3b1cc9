/*
 * Gets a leaderboard Intent for an id and time span: a calls gamesClient.zzj with both stored
 * values and -1 in the collection slot, which ShowLeaderboardFullCall fills from its collection
 * field.
 */
package game;

import android.content.Intent;

import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.internal.GamesClientImpl;
import com.google.android.gms.games.internal.api.zzac;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class ShowLeaderboardSpanCall extends zzac<Intent> {
  private String leaderboardId;
  private int timeSpan;

  public ShowLeaderboardSpanCall(LeaderboardsClient leaderboardsClient,
      String leaderboardId, int timeSpan) {
    this.leaderboardId = leaderboardId;
    this.timeSpan = timeSpan;
  }

  @Override
  protected void a(GamesClientImpl gamesClient, TaskCompletionSource<Intent> taskCompletionSource) {
    // The third argument is always -1 here, whatever was passed to the constructor.
    taskCompletionSource.setResult(gamesClient.zzj(leaderboardId, timeSpan, -1));
  }
}
