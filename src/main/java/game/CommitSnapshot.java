/*
 * Commits a stored snapshot through the Games client as a Void task, and resolves the task once
 * the client call returns.
 */
package game;

import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.internal.GamesClientImpl;
import com.google.android.gms.games.internal.api.zzac;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.tasks.TaskCompletionSource;

public final class CommitSnapshot extends zzac<Void> {
  /**
   * The snapshot reference handed to gamesClientImpl.zza each time a runs.
   */
  private Snapshot snapshot;

  public CommitSnapshot(SnapshotsClient snapshotsClient, Snapshot snapshot) {
    this.snapshot = snapshot;
  }

  @Override
  protected final void a(GamesClientImpl gamesClientImpl, TaskCompletionSource<Void> taskCompletionSource) {
    gamesClientImpl.zza(this.snapshot);
    // setResult is reached only if zza returns without throwing, and the task then carries no
    // data.
    taskCompletionSource.setResult(null);
  }
}
