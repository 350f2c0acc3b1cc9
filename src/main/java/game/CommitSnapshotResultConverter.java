/*
 * Takes the metadata of a committed snapshot from a commit result and returns it frozen, or
 * returns null when the result or its metadata is missing.
 */
package game;

import android.support.annotation.Nullable;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.internal.zzbo;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.Snapshots;

/**
 * Converter to map Result to SnapshotMetadata.
 */
public final class CommitSnapshotResultConverter implements zzbo {
  @Nullable
  @Override
  public final Object zzb(@Nullable Result result) {
    Snapshots.CommitSnapshotResult commitSnapshotResult = (Snapshots.CommitSnapshotResult) result;
    SnapshotMetadata snapshotMetadata = null;
    // Both checks end in null: a null result and a result whose getSnapshotMetadata() is null each
    // return null.
    if (commitSnapshotResult != null) {
      snapshotMetadata =  commitSnapshotResult.getSnapshotMetadata();
      if (snapshotMetadata != null) {
        // freeze() turns the metadata into an immutable form, so the returned value does not
        // depend on the result's live data.
        snapshotMetadata = (SnapshotMetadata) snapshotMetadata.freeze();
      }
    }
    return snapshotMetadata;
  }
}
