/*
 * Serves an Intent task: a completes the given task with the Intent returned by
 * gamesClient.zzaro(), and the object keeps no state.
 */
package game;

import android.content.Intent;

import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.internal.GamesClientImpl;
import com.google.android.gms.games.internal.api.zzac;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class ShowAchievementsCall extends zzac<Intent> {
  public ShowAchievementsCall(AchievementsClient achievementsClient) {}

  @Override
  protected void a(GamesClientImpl gamesClient, TaskCompletionSource<Intent> taskCompletionSource) {
    taskCompletionSource.setResult(gamesClient.zzaro());
  }
}
