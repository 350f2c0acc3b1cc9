/*
 * Serves an Intent task: a completes the given task with the Intent returned by
 * gamesClient.zzarm(), with no arguments and no state kept.
 */
package game;

import android.content.Intent;

import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.internal.GamesClientImpl;
import com.google.android.gms.games.internal.api.zzac;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class ShowLeaderboardsCall extends zzac<Intent> {
  public ShowLeaderboardsCall(LeaderboardsClient leaderboardsClient) {}

  @Override
  protected void a(GamesClientImpl gamesClient, TaskCompletionSource<Intent> taskCompletionSource) {
    taskCompletionSource.setResult(gamesClient.zzarm());
  }
}
