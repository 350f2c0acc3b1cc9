/*
 * Maps a load-snapshots result to the snapshots it holds, or to null when the result is null.
 */
package game;

import android.support.annotation.Nullable;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.internal.zzbo;
import com.google.android.gms.games.snapshot.Snapshots;

public final class LoadSnapshotsResultConverter implements zzbo {
  @Nullable
  @Override
  public final Object zzb(@Nullable Result result) {
    Snapshots.LoadSnapshotsResult loadSnapshotsResult = (Snapshots.LoadSnapshotsResult) result;
    // getSnapshots() is returned as-is, with no freeze and no copy made here.
    return loadSnapshotsResult == null ? null : loadSnapshotsResult.getSnapshots();
  }
}
