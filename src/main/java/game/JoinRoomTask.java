/*
 * A task run by CreateRoomContinuation that registers a RoomUpdateListener2 on the continuation's
 * callback holder and then resolves with null.
 */
package game;

import com.google.android.gms.games.internal.GamesClientImpl;
import com.google.android.gms.games.internal.api.zzac;
import com.google.android.gms.tasks.TaskCompletionSource;


final class JoinRoomTask extends zzac<Void> {
  /**
   * Shared with RoomUpdateListener2, which reads roomId and config through this field.
   */
  final CreateRoomContinuation continuation;

  JoinRoomTask(CreateRoomContinuation continuation) {
    this.continuation = continuation;
  }

  @Override
  protected final void a(GamesClientImpl gamesClientImpl, TaskCompletionSource<Void> taskCompletionSource) {
    // The listener receives this task so that it can later reach the continuation's room ID and
    // config.
    continuation.callback.zza(new RoomUpdateListener2(this));
    taskCompletionSource.setResult(null);
  }
}
