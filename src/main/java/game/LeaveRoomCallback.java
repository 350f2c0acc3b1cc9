/*
 * Receives the left-room notification for a LeaveRoom task and settles that task's completion
 * source from the reported status and room ID.
 */
package game;

import com.google.android.gms.common.api.internal.zzdg;
import com.google.android.gms.games.GamesClientStatusCodes;
import com.google.android.gms.games.internal.zza;
import com.google.android.gms.tasks.TaskCompletionSource;

final class LeaveRoomCallback extends zza {
  /**
   * The completion source of the LeaveRoom task, which is settled only from onLeftRoom.
   */
  private TaskCompletionSource source;

  LeaveRoomCallback(LeaveRoom leaveRoom, TaskCompletionSource taskCompletionSource) {
    this.source = taskCompletionSource;
  }

  @Override
  public final void onLeftRoom(int statusCode, String roomId) {
    // The raw status code goes through zzdh, then zzdg, and zzdg.zza settles the source with that
    // status and the room ID.
    zzdg.zza(GamesClientStatusCodes.zzdg(GamesClientStatusCodes.zzdh(statusCode)), roomId, this.source);
  }
}
