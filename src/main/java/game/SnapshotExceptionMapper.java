/*
 * Builds the ApiException for a failed open-snapshot result. For status 26572, when the result has
 * a snapshot with metadata, it returns a SnapshotContentUnavailableApiException carrying frozen
 * metadata. Every other case gets the exception that zzb.zzy builds from the status.
 */
package game;

import android.support.annotation.NonNull;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.zzb;
import com.google.android.gms.games.SnapshotsClient;
import com.google.android.gms.games.internal.zzn;
import com.google.android.gms.games.snapshot.SnapshotMetadata;
import com.google.android.gms.games.snapshot.Snapshots;

public final class SnapshotExceptionMapper implements zzn {

  @Override
  public final ApiException zza(@NonNull Status status, @NonNull Object obj) {
    Snapshots.OpenSnapshotResult openSnapshotResult = (Snapshots.OpenSnapshotResult) obj;
    // All three conditions must hold. Status 26572 with a null snapshot, or with a snapshot whose
    // metadata is null, falls back to the generic exception.
    boolean contentUnavailable = status.getStatusCode() == 26572 && 
      openSnapshotResult.getSnapshot() != null && openSnapshotResult.getSnapshot()
      .getMetadata() != null;
    if (contentUnavailable) {
      SnapshotMetadata snapshotMetadata;
      snapshotMetadata = openSnapshotResult.getSnapshot().getMetadata();
      // The metadata is frozen so that the exception holds an immutable copy, separate from the
      // result.
      return new SnapshotsClient.SnapshotContentUnavailableApiException(status, (SnapshotMetadata) snapshotMetadata.freeze());
    }

    // Reached for every other status code and for 26572 results without metadata.
    return zzb.zzy(status);
  }
}
