/*
 * Reads the maximum snapshot cover image size from the Games client and resolves an Integer task
 * with it.
 */
package game;

import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.internal.GamesClientImpl;
import com.google.android.gms.games.internal.api.zzac;
import com.google.android.gms.tasks.TaskCompletionSource;

/**
 * A task for retrieving the maximum cover image size.
 */
public final class GetMaxCoverImageSize extends zzac<Integer> {
  public GetMaxCoverImageSize(SnapshotsClient snapshotsClient) {
  }

  /**
   * Calls GamesClientImpl.zzasi()
   * Calls TaskCompletionSource.setResult(TResult)
   */
  @Override
  protected final void a(GamesClientImpl gamesClientImpl, TaskCompletionSource<Integer> taskCompletionSource) {
    // The int from zzasi is boxed when passed to setResult, so a value of 800 resolves the task
    // with Integer 800, unchanged.
    int maxCoverImageSize = gamesClientImpl.zzasi();
    taskCompletionSource.setResult(maxCoverImageSize);
  }
}
