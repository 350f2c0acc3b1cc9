/*
 * Submits a score with a tag: a passes null, the stored leaderboard id, the value and the tag to
 * gamesClient.zza, the same call SubmitScoreCall makes with a null tag.
 */
package game;

import com.google.android.gms.games.LeaderboardsClient;
import com.google.android.gms.games.internal.GamesClientImpl;
import com.google.android.gms.games.internal.api.zzac;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class SubmitScoreWithTagCall extends zzac<Void> {
  private String leaderboardId;
  private long value;
  private String tag;

  public SubmitScoreWithTagCall(LeaderboardsClient leaderboardsClient, String leaderboardId, long value,
      String tag) {
    this.leaderboardId = leaderboardId;
    this.value = value;
    // Stored as given; a null tag reaches zza just as SubmitScoreCall's does.
    this.tag = tag;
  }

  @Override
  protected void a(GamesClientImpl gamesClient, TaskCompletionSource<Void> taskCompletionSource) {
      gamesClient.zza(null, leaderboardId, value, tag);
  }
}
