/*
 * A Void task that forwards one ID to the Games client's zzq call with a second argument of 0,
 * then resolves with null.
 */
package game;

import com.google.android.gms.games.RealTimeMultiplayerClient;
import com.google.android.gms.games.internal.GamesClientImpl;
import com.google.android.gms.games.internal.api.zzac;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * A task for declining an invitation.
 */
public final class DeclineInvitation extends zzac<Void> {
  /**
   * Passed unchanged to zzq on each run; nothing here checks it for null or emptiness.
   */
  private String roomId;

  public DeclineInvitation(RealTimeMultiplayerClient client, String roomId) {
    this.roomId = roomId;
  }

  @Override
  protected final void a(GamesClientImpl gamesClientImpl, TaskCompletionSource<Void> taskCompletionSource) {
    gamesClientImpl.zzq(roomId, 0);
    // Runs only after zzq returns without throwing.
    taskCompletionSource.setResult(null);
  }
}
