/*
 * Gets a leaderboard Intent with every argument chosen by the caller: the id, time span and
 * collection stored at construction go to gamesClient.zzj in that order, and the task is completed
 * with its result.
 */
package game;

import android.content.Intent;

import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.internal.GamesClientImpl;
import com.google.android.gms.games.internal.api.zzac;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class ShowLeaderboardFullCall extends zzac<Intent> {
  private String leaderboardId;
  private int timeSpan;
  private int collection;


  public ShowLeaderboardFullCall(LeaderboardsClient leaderboardsClient, String leaderboardId, int timeSpan,
      int collection) {
    this.leaderboardId = leaderboardId;
    this.timeSpan = timeSpan;
    this.collection = collection;
  }

  @Override
  protected void a(GamesClientImpl gamesClient, TaskCompletionSource<Intent> taskCompletionSource) {
    // Same zzj call as ShowLeaderboardByIdCall and ShowLeaderboardSpanCall, but neither int
    // argument is fixed to -1 here.
    taskCompletionSource.setResult(gamesClient.zzj(leaderboardId, timeSpan, collection));
  }
}
