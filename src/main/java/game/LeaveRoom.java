/*
 * Leaves a real-time room and resolves a String task through LeaveRoomCallback when the service
 * reports onLeftRoom, not inside a itself.
 */
package game;

import com.google.android.gms.games.RealTimeMultiplayerClient;
import com.google.android.gms.games.internal.GamesClientImpl;
import com.google.android.gms.games.internal.api.zzac;
import com.google.android.gms.games.internal.zzw;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class LeaveRoom extends zzac<String> {
  /**
   * The room ID sent with the leave request.
   */
  private String roomId;

  public LeaveRoom(RealTimeMultiplayerClient client, String roomId) {
    this.roomId = roomId;
  }

  @Override
  protected final void a(GamesClientImpl gamesClientImpl, TaskCompletionSource<String> taskCompletionSource) {
    // a never completes the source itself. The task stays pending until the callback's onLeftRoom
    // settles it, so losing the callback leaves the task unfinished.
    LeaveRoomCallback leaveRoomCallback = new LeaveRoomCallback(this, taskCompletionSource);
    ((zzw) gamesClientImpl.zzakb()).zza(leaveRoomCallback, roomId);
  }
}
