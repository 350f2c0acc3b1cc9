/*
 * A task that joins a real-time room: the holder goes to the zzq superclass, and a passes the
 * stored callback and RoomConfig to the Games client's zzc call. It resolves with null once that
 * call returns.
 */
package game;

import com.google.android.gms.common.api.internal.zzcl;
import com.google.android.gms.games.RealTimeMultiplayerClient;
import com.google.android.gms.games.internal.GamesClientImpl;
import com.google.android.gms.games.internal.zzq;
import com.google.android.gms.games.multiplayer.realtime.RoomConfig;
import com.google.android.gms.games.multiplayer.realtime.zzh;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * Task for joining a multiplayer room.
 */
public final class JoinRoom extends zzq<zzh> {
  private zzcl callback;
  private RoomConfig config;

  public JoinRoom(RealTimeMultiplayerClient client, zzcl holder, zzcl callback, RoomConfig config) {
    // Runs before the fields are assigned, as Java requires for a super call.
    super(holder);
    this.callback = callback;
    this.config = config;
  }

  @Override
  protected final void a(GamesClientImpl gamesClientImpl, TaskCompletionSource<Void> taskCompletionSource) {
    // The same callback fills zzc's first three parameters. Unlike CreateRoom, this calls zzc and
    // not zza.
    gamesClientImpl.zzc(callback, callback, callback, config);
    taskCompletionSource.setResult(null);
  }
}
