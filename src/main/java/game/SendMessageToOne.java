/*
 * Sends a byte payload to one participant in a room, using the same send call as SendMessageToMany
 * with a one-element array. A return of 0 resolves the task, and anything else fails it with
 * status 26601.
 */
package game;

import com.google.android.gms.common.internal.zzb;
import com.google.android.gms.games.GamesClientStatusCodes;
import com.google.android.gms.games.RealTimeMultiplayerClient;
import com.google.android.gms.games.internal.GamesClientImpl;
import com.google.android.gms.games.internal.api.zzac;
import com.google.android.gms.games.internal.zzw;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * A task for sending a message to one participant in a room.
 */
public final class SendMessageToOne extends zzac<Void> {
  private byte[] payload;
  private String roomId;
  /**
   * The single recipient, wrapped into a String[] of length 1 on each send.
   */
  private String participantId;

  public SendMessageToOne(RealTimeMultiplayerClient client, byte[] payload, String roomId, String participantId) {
    this.payload = payload;
    this.roomId = roomId;
    this.participantId = participantId;
  }

  @Override
  protected final void a(GamesClientImpl gamesClientImpl, TaskCompletionSource<Void> taskCompletionSource) {
    // A participant ID of "p1" gives the array {"p1"}. A null ID is still wrapped, because nothing
    // here checks it.
    if (((zzw) gamesClientImpl.zzakb()).zzb(payload, roomId, new String[]{participantId}) == 0) {
      taskCompletionSource.setResult(null);
    } else {
      // The failure always reports status 26601, whatever nonzero value the send call returned.
      taskCompletionSource.trySetException(zzb.zzy(GamesClientStatusCodes.zzdg(26601)));
    }
  }
}
