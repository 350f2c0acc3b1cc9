/*
 * Returns an open-snapshot result unchanged, apart from a type check.
 */
package game;

import android.support.annotation.Nullable;

import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.internal.zzbo;
import com.google.android.gms.games.snapshot.Snapshots;

public final class OpenSnapshotResultIdentity implements zzbo {
  @Nullable
  @Override
  public final Object zzb(@Nullable Result result) {
    // The cast checks the type at runtime, passes null through, and throws ClassCastException for
    // any other Result.
    return (Snapshots.OpenSnapshotResult) result;
  }
}
