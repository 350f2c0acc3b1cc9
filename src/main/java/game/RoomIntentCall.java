/*
 * Gets an Intent for a room: the constructor stores a Room and an int option, and a passes both to
 * gamesClient.zza and completes the task with the Intent it returns.
 */
package game;

import android.content.Intent;

import com.google.android.gms.games.RealTimeMultiplayerClient;
import com.google.android.gms.games.internal.GamesClientImpl;
import com.google.android.gms.games.internal.api.zzac;
import com.google.android.gms.games.multiplayer.realtime.Room;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class RoomIntentCall extends zzac<Intent> {
  private Room room;
  /**
   * Passed to zza unchanged; nothing here checks its range.
   */
  private int option;

  public RoomIntentCall(RealTimeMultiplayerClient realTimeMultiplayerClient, Room room,
                 int option) {
    this.room = room;
    this.option = option;
  }

  @Override
  protected void a(GamesClientImpl gamesClient, TaskCompletionSource<Intent> taskCompletionSource) {
    taskCompletionSource.setResult(gamesClient.zza(room, option));
  }
}
