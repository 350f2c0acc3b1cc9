/*
 * A Void task that forwards one ID to the Games client's zzs call with a second argument of 0,
 * then resolves with null.
 */
package game;

import com.google.android.gms.games.RealTimeMultiplayerClient;
import com.google.android.gms.games.internal.GamesClientImpl;
import com.google.android.gms.games.internal.api.zzac;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * A task for dismissing an invitation.
 */
public final class DismissInvitation extends zzac<Void> {
  /**
   * Passed unchanged to zzs; no null or empty check is made here.
   */
  private String roomId;

  public DismissInvitation(RealTimeMultiplayerClient client, String roomId) {
    this.roomId = roomId;
  }

  @Override
  protected final void a(GamesClientImpl gamesClientImpl, TaskCompletionSource<Void> taskCompletionSource) {
    gamesClientImpl.zzs(roomId, 0);
    // Runs only after zzs returns without throwing.
    taskCompletionSource.setResult(null);
  }
}
