/*
 * Asks the Games client for a waiting-room Intent built from player bounds and an auto-match flag,
 * and resolves the task with that Intent.
 */
package game;

import android.content.Intent;

import com.google.android.gms.games.RealTimeMultiplayerClient;
import com.google.android.gms.games.internal.GamesClientImpl;
import com.google.android.gms.games.internal.api.zzac;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * A task for returning an {@link Intent} built from player counts and an auto-match flag.
 */
public final class RoomWaitingIntent extends zzac<Intent> {
  /**
   * The lower player bound, forwarded as is; nothing here checks it against maxPlayers.
   */
  private int minPlayers;
  private int maxPlayers;
  /**
   * Forwarded as the third argument of zzd.
   */
  private boolean allowAutoMatch;

  public RoomWaitingIntent(RealTimeMultiplayerClient client, int minPlayers, int maxPlayers, boolean allowAutoMatch) {
    this.minPlayers = minPlayers;
    this.maxPlayers = maxPlayers;
    this.allowAutoMatch = allowAutoMatch;
  }

  /**
   * Calls GamesClientImpl.zzd(int, int, boolean)
   * Calls TaskCompletionSource.setResult(TResult)
   */
  @Override
  protected final void a(GamesClientImpl gamesClientImpl, TaskCompletionSource<Intent> taskCompletionSource) {
    // The values keep their constructor order. For example, (2, 4, true) becomes zzd(2, 4, true),
    // and the returned Intent, even a null one, becomes the task result.
    Intent waitingRoomIntent = gamesClientImpl.zzd(this.minPlayers, this.maxPlayers, this.allowAutoMatch);
    taskCompletionSource.setResult(waitingRoomIntent);
  }
}
