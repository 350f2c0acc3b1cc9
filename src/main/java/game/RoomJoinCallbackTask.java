/*
 * A Boolean task bound to a listener holder through zzr, with the same body as RoomCallbackTask: a
 * resolves the task with true and makes no client call.
 */
package game;

import com.google.android.gms.common.api.internal.zzcn;
import com.google.android.gms.games.RealTimeMultiplayerClient;
import com.google.android.gms.games.internal.GamesClientImpl;
import com.google.android.gms.games.internal.zzr;
import com.google.android.gms.games.multiplayer.realtime.zzh;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class RoomJoinCallbackTask extends zzr<zzh> {
  public RoomJoinCallbackTask(RealTimeMultiplayerClient client, zzcn holder) {
    // Only the holder is passed on, to the zzr superclass.
    super(holder);
  }

  @Override
  protected final void a(GamesClientImpl gamesClientImpl, TaskCompletionSource<Boolean> taskCompletionSource) {
    // The Boolean result is always true.
    taskCompletionSource.setResult(true);
  }
}
