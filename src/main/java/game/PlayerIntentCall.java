/*
 * Gets an Intent for a given Player: a wraps the stored Player in a new PlayerEntity and completes
 * the task with the Intent that gamesClient.zza returns for it.
 */
package game;

import android.content.Intent;

import com.google.android.gms.games.Player;
import com.google.android.gms.games.PlayerEntity;
import com.google.android.gms.games.PlayersClient;
import com.google.android.gms.games.internal.GamesClientImpl;
import com.google.android.gms.games.internal.api.zzac;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class PlayerIntentCall extends zzac<Intent> {
  private Player player;

  public PlayerIntentCall(PlayersClient playersClient, Player player) {
    this.player = player;
  }

  @Override
  protected void a(GamesClientImpl gamesClient, TaskCompletionSource<Intent> taskCompletionSource) {
    // The stored Player is not passed directly; a PlayerEntity built from it is what zza receives.
    taskCompletionSource.setResult(gamesClient.zza(new PlayerEntity(player)));
  }
}
