/*
 * Reads a turn-based multiplayer Intent from the Games client and resolves the task with it.
 */
package game;

import android.content.Intent;

import com.google.android.gms.games.TurnBasedMultiplayerClient;
import com.google.android.gms.games.internal.GamesClientImpl;
import com.google.android.gms.games.internal.api.zzac;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * A task for retrieving the turn based multiplayer intent.
 */
public final class TurnBasedIntentTask extends zzac<Intent> {
  /**
   * The client argument is not stored, and the task reads everything it needs from gamesClientImpl
   * in a.
   */
  public TurnBasedIntentTask(TurnBasedMultiplayerClient turnBasedMultiplayerClient) {
  }

  /**
   * Calls GamesClientImpl.zzarp()
   * Calls TaskCompletionSource.setResult(TResult)
   */
  @Override
  protected final void a(GamesClientImpl gamesClientImpl, TaskCompletionSource<Intent> taskCompletionSource) {
    // zzarp takes no arguments. Whatever Intent it returns, null included, is passed unchanged to
    // setResult.
    Intent intent = gamesClientImpl.zzarp();
    taskCompletionSource.setResult(intent);
  }
}
