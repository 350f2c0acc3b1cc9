/*
 * Sends a byte payload to a list of participants in a room. The task resolves with null when the
 * send call returns 0, and fails with an ApiException for status 26601 otherwise.
 */
package game;

import com.google.android.gms.common.internal.zzb;
import com.google.android.gms.common.internal.zzbq;
import com.google.android.gms.games.GamesClientStatusCodes;
import com.google.android.gms.games.RealTimeMultiplayerClient;
import com.google.android.gms.games.internal.GamesClientImpl;
import com.google.android.gms.games.internal.api.zzac;
import com.google.android.gms.games.internal.zzw;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.List;

/**
 * A task for sending a message to multiple participants in a room.
 */
public final class SendMessageToMany extends zzac<Void> {
  /**
   * A raw List whose elements must be Strings, because it is copied into a String[] below.
   */
  private List participantIds;
  private byte[] payload;
  private String roomId;

  public SendMessageToMany(RealTimeMultiplayerClient client, List participantIds, byte[] payload, String roomId) {
    this.participantIds = participantIds;
    this.payload = payload;
    this.roomId = roomId;
  }

  @Override
  protected final void a(GamesClientImpl gamesClientImpl, TaskCompletionSource<Void> taskCompletionSource) {
    // The null check runs before participantIds.size() and toArray, which both need a non-null
    // list.
    zzbq.checkNotNull(participantIds, "Participant IDs must not be null");
    // The array is sized to the list, so three IDs give a String[3] in list order. A non-String
    // element would raise ArrayStoreException.
    String[] participantIdsArray = (String[]) participantIds.toArray(new String[participantIds.size()]);
    // Any return value other than 0, for example 1 or -1, takes the failure branch.
    if (((zzw) gamesClientImpl.zzakb()).zzb(payload, roomId, participantIdsArray) == 0) {
      taskCompletionSource.setResult(null);
    } else {
      // trySetException does not throw if the task is already complete, unlike setResult.
      taskCompletionSource.trySetException(zzb.zzy(GamesClientStatusCodes.zzdg(26601)));
    }
  }
}
