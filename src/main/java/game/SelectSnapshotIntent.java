/*
 * Asks the Games client for a snapshot-selection Intent built from a title, create and delete
 * flags and a snapshot limit, and resolves the task with it.
 */
package game;

import android.content.Intent;

import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.internal.GamesClientImpl;
import com.google.android.gms.games.internal.api.zzac;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class SelectSnapshotIntent extends zzac<Intent> {
  private String title;
  private boolean allowCreate;
  private boolean allowDelete;
  /**
   * Forwarded as the last argument of zza; no range check is made here.
   */
  private int maxSnapshots;

  public SelectSnapshotIntent(SnapshotsClient client, String title, boolean allowCreate, boolean allowDelete, int maxSnapshots) {
    this.title = title;
    this.allowCreate = allowCreate;
    this.allowDelete = allowDelete;
    this.maxSnapshots = maxSnapshots;
  }

  @Override
  protected final void a(GamesClientImpl gamesClientImpl, TaskCompletionSource<Intent> taskCompletionSource) {
    // The arguments keep the constructor's order, so ("Saves", true, false, 5) becomes
    // zza("Saves", true, false, 5), and the Intent returned is the task result.
    Intent intent = gamesClientImpl.zza(this.title, this.allowCreate, this.allowDelete, this.maxSnapshots);
    taskCompletionSource.setResult(intent);
  }
}
