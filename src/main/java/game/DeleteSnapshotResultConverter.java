/*
 * Maps a snapshot delete result to the ID of the deleted snapshot, and passes a null result
 * through as null.
 */
package game;

import android.support.annotation.Nullable;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.internal.zzbo;
import com.google.android.gms.games.snapshot.Snapshots;

/**
 * Converter to map DeleteSnapshotResult to its snapshot ID.
 */
public final class DeleteSnapshotResultConverter implements zzbo {
  @Nullable
  @Override
  public final Object zzb(@Nullable Result result) {
    Snapshots.DeleteSnapshotResult deleteSnapshotResult = (Snapshots.DeleteSnapshotResult) result;
    // The ID string is returned as-is, and a null result gives null rather than an exception.
    return deleteSnapshotResult == null ? null : deleteSnapshotResult.getSnapshotId();
  }
}
