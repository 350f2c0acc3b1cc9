package game;

import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.internal.GamesClientImpl;
import com.google.android.gms.games.internal.api.zzac;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * A task for retrieving the maximum amount of data that can be stored in a snapshot.
 */
public final class GetMaxDataSize extends zzac<Integer> {
  /**
   * The client argument is not kept. The size is read from the games client each time the task
   * runs.
   */
  public GetMaxDataSize(SnapshotsClient snapshotsClient) {
  }

  /**
   * Calls GamesClientImpl.zzask()
   * Calls TaskCompletionSource.setResult(TResult)
   */
  @Override
  protected final void a(GamesClientImpl gamesClientImpl, TaskCompletionSource<Integer> taskCompletionSource) {
    int maxDataSize = gamesClientImpl.zzask();
    // The int is boxed into the Integer result, so this method never fails the task.
    taskCompletionSource.setResult(maxDataSize);
  }
}
