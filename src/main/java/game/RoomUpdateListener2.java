/*
 * The listener that JoinRoomTask registers. Both of its methods report onLeftRoom with status 0
 * and the continuation's room ID.
 */
package game;

import com.google.android.gms.common.api.internal.zzco;
import com.google.android.gms.games.multiplayer.realtime.zzh;

final class RoomUpdateListener2 implements zzco {
  private JoinRoomTask task;

  RoomUpdateListener2(JoinRoomTask joinRoomTask) {
    this.task = joinRoomTask;
  }

  @Override
  public final void zzahn() {
    // Sends the report to the room update callback taken from the continuation's RoomConfig.
    task.continuation.config.getRoomUpdateCallback().onLeftRoom(0, task.continuation.roomId);
  }

  /**
   * Sends the same report to the object supplied by the caller, which must be a zzh.
   */
  @Override
  public final void zzt(Object obj) {
    ((zzh) obj).onLeftRoom(0, task.continuation.roomId);
  }
}
