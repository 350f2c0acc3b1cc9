/*
 * A continuation that, after an earlier task finishes, submits a JoinRoomTask to the real-time
 * client. Its callback, room ID and config fields are package-visible so that JoinRoomTask and
 * RoomUpdateListener2 can read them through this object.
 */
package game;

import android.support.annotation.NonNull;

import com.google.android.gms.common.api.internal.zzcl;
import com.google.android.gms.games.RealTimeMultiplayerClient;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.Task;

public final class CreateRoomContinuation implements Continuation {
  private RealTimeMultiplayerClient client;
  final zzcl callback;
  final String roomId;
  final RoomConfig config;


  public CreateRoomContinuation(RealTimeMultiplayerClient client, zzcl callback, String roomId, RoomConfig config) {
    this.client = client;
    this.callback = callback;
    this.roomId = roomId;
    this.config = config;
  }

  @Override
  public final Object then(@NonNull Task task) {
    // The incoming task's result and status are not read. The JoinRoomTask gets this whole
    // continuation, and the Task that client.zza returns becomes the continuation's result.
    return this.client.zza(new JoinRoomTask(this));
  }
}
