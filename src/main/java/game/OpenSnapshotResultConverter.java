/*
 * Turns an open-snapshot result into a DataOrConflict. Status code 0 yields the frozen snapshot as
 * data, and status 4004 yields a SnapshotConflict built from four result fields. Every other
 * status, and a 4004 result missing any of those fields, returns null.
 */
package game;

import android.support.annotation.Nullable;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.internal.zzbo;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.Snapshots;

/**
 * Converter to map OpenSnapshotResult to a DataOrConflict.
 */
public final class OpenSnapshotResultConverter implements zzbo {
  @Nullable
  @Override
  public final Object zzb(@Nullable Result result) {
    // Stays null unless one of the two status branches below assigns it.
    SnapshotsClient.DataOrConflict<Snapshot> dataOrConflict = null;
    Snapshots.OpenSnapshotResult openSnapshotResult = (Snapshots.OpenSnapshotResult) result;
    if (openSnapshotResult != null) {
      // The snapshot is frozen once up front and reused by both branches. It may be null, and a
      // null snapshot still becomes data under status 0.
      Snapshot snapshot = openSnapshotResult.getSnapshot() != null ? (Snapshot) openSnapshotResult.getSnapshot().freeze() : null;
      SnapshotsClient.SnapshotConflict snapshotConflict;
      // Status 0 takes the data path, with the conflict slot set to null.
      if (openSnapshotResult.getStatus().getStatusCode() == 0) {
        SnapshotsClient.DataOrConflict dataResult = new SnapshotsClient.DataOrConflict<Snapshot>(snapshot, null);
        dataOrConflict = dataResult;
      } else if (openSnapshotResult.getStatus().getStatusCode() == 4004) {
        // The conflict needs four non-null parts: the snapshot, conflict ID, conflicting snapshot
        // and resolution contents. For example, a 4004 result with a null conflict ID gives a null
        // conflict, and the method then returns null. The conflicting snapshot is frozen in the
        // same way as the main one.
        snapshotConflict = (snapshot == null || openSnapshotResult.getConflictId() == null || openSnapshotResult.getConflictingSnapshot() == null || openSnapshotResult.getResolutionSnapshotContents() == null) ? null : new SnapshotsClient.SnapshotConflict(snapshot, openSnapshotResult.getConflictId(), (Snapshot) openSnapshotResult.getConflictingSnapshot().freeze(), openSnapshotResult.getResolutionSnapshotContents());
        if (snapshotConflict != null) {
          // A conflict result leaves the data slot null, so exactly one slot is filled.
          SnapshotsClient.DataOrConflict conflictResult = new SnapshotsClient.DataOrConflict<Snapshot>((Snapshot) null, snapshotConflict);
          dataOrConflict = conflictResult;
        }
      }
    }
    // Null covers a null result, any status other than 0 or 4004, and an incomplete 4004 conflict.
    return dataOrConflict;
  }
}
