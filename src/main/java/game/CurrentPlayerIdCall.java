/*
 * Serves a String task: the override of a completes the given task with gamesClient.zzbg(true),
 * and the object keeps no state between calls.
 */
package game;

import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.games.internal.GamesClientImpl;
import com.google.android.gms.games.internal.api.zzac;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class CurrentPlayerIdCall extends zzac<String> {
  public CurrentPlayerIdCall(PlayersClient playersClient) {}

  @Override
  protected void a(GamesClientImpl gamesClient, TaskCompletionSource<String> taskCompletionSource) {
    taskCompletionSource.setResult(gamesClient.zzbg(true));
  }
}
