/*
 * A task that creates a real-time room: the holder goes to the zzq superclass, and a passes the
 * stored callback and RoomConfig to the Games client. The task resolves with null once that call
 * returns.
 */
package game;

import com.google.android.gms.common.api.internal.zzcl;
import com.google.android.gms.games.RealTimeMultiplayerClient;
import com.google.android.gms.games.internal.GamesClientImpl;
import com.google.android.gms.games.internal.zzq;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.zzh;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class CreateRoom extends zzq<zzh> {
  private zzcl callback;
  private RoomConfig config;

  public CreateRoom(RealTimeMultiplayerClient client, zzcl holder, zzcl callback, RoomConfig config) {
    // The holder must reach the superclass constructor before the fields are assigned, as Java
    // requires.
    super(holder);
    this.callback = callback;
    this.config = config;
  }

  @Override
  protected final void a(GamesClientImpl gamesClientImpl, TaskCompletionSource<Void> taskCompletionSource) {
    // The same callback object fills all three of zza's leading parameters, followed by the room
    // config.
    gamesClientImpl.zza(callback, callback, callback, this.config);
    taskCompletionSource.setResult(null);
  }
}
