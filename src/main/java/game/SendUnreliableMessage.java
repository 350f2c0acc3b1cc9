/*
 * Sends a payload to a whole room through the Games client's zzd call, resolving the Void task on
 * a return of 0 and failing it with status 26601 otherwise.
 */
package game;

import com.google.android.gms.common.internal.zzb;
import com.google.android.gms.games.GamesClientStatusCodes;
import com.google.android.gms.games.RealTimeMultiplayerClient;
import com.google.android.gms.games.internal.GamesClientImpl;
import com.google.android.gms.games.internal.api.zzac;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * A task for sending a message to a room.
 */
public final class SendUnreliableMessage extends zzac<Void> {
  private byte[] payload;
  private String roomId;

  /**
   * No participant list is taken; only the payload and the room ID reach zzd.
   */
  public SendUnreliableMessage(RealTimeMultiplayerClient client, byte[] payload, String roomId) {
    this.payload = payload;
    this.roomId = roomId;
  }

  @Override
  protected final void a(GamesClientImpl gamesClientImpl, TaskCompletionSource<Void> taskCompletionSource) {
    // Success is a return of exactly 0, and any other int fails the task.
    if (gamesClientImpl.zzd(payload, roomId) == 0) {
      taskCompletionSource.setResult(null);
    } else {
      // The error comes from zzb.zzy applied to the Status for 26601.
      taskCompletionSource.trySetException(zzb.zzy(GamesClientStatusCodes.zzdg(26601)));
    }
  }
}
