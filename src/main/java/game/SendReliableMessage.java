/*
 * Sends a payload to one participant together with a callback. The task resolves with the Integer
 * from the Games client, and fails with status 26601 when that Integer is -1.
 */
package game;

import com.google.android.gms.common.api.internal.zzcl;
import com.google.android.gms.common.internal.zzb;
import com.google.android.gms.games.GamesClientStatusCodes;
import com.google.android.gms.games.RealTimeMultiplayerClient;
import com.google.android.gms.games.internal.GamesClientImpl;
import com.google.android.gms.games.internal.api.zzac;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * A task for sending a message to a participant in a room.
 */
public final class SendReliableMessage extends zzac<Integer> {
  /**
   * Passed to zza along with the payload, room ID and participant ID.
   */
  private zzcl callback;
  private byte[] payload;
  private String roomId;
  private String participantId;

  public SendReliableMessage(RealTimeMultiplayerClient client, zzcl callback, byte[] payload, String roomId, String participantId) {
    this.callback = callback;
    this.payload = payload;
    this.roomId = roomId;
    this.participantId = participantId;
  }

  @Override
  protected final void a(GamesClientImpl gamesClientImpl, TaskCompletionSource<Integer> taskCompletionSource) {
    // The returned Integer is unboxed by intValue() below, so zza must not return null.
    Integer result = gamesClientImpl.zza(this.callback, this.payload, this.roomId, this.participantId);
    // Only -1 is treated as failure; 0 and every positive value count as success.
    if (result.intValue() == -1) {
      taskCompletionSource.trySetException(zzb.zzy(GamesClientStatusCodes.zzdg(26601)));
    } else {
      // The client's Integer is passed through unchanged, so a return of 7 resolves the task with
      // 7.
      taskCompletionSource.setResult(result);
    }
  }
}
