/*
 * Serves a Player task: the override of a completes the given task with the Player returned by
 * gamesClient.zzari(), and the object keeps no state of its own.
 */
package game;

import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.games.internal.GamesClientImpl;
import com.google.android.gms.games.internal.api.zzac;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Each instance behaves the same, since nothing from the constructor is stored.
 */
public final class CurrentPlayerCall extends zzac<Player> {

  public CurrentPlayerCall(PlayersClient playersClient) {
  }

  @Override
  protected void a(GamesClientImpl gamesClient, TaskCompletionSource<Player> taskCompletionSource) {
    taskCompletionSource.setResult(gamesClient.zzari());
  }
}
