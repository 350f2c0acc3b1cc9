/*
 * Accepts a status that reports success or has status code 4004.
 */
package game;

import android.support.annotation.NonNull;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.internal.zzp;

/**
 * Accepts a successful status or status code 4004.
 */
public final class StatusSuccessChecker implements zzp {
  @Override
  public final boolean zzag(@NonNull Status status) {
    // The code accepts 4004, which OpenSnapshotResultConverter turns into a conflict, along with
    // any status for which isSuccess() is true.
    return status.isSuccess() || status.getStatusCode() == 4004;
  }
}
