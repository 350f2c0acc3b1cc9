/*
 * Accepts a status that is a success or carries status code 5, and fits the zzp slot that
 * StatusCheckedResultCallback takes.
 */
package game;

import android.support.annotation.NonNull;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.internal.zzp;

public final class SuccessStatusChecker implements zzp {
  @Override
  public final boolean zzag(@NonNull Status status) {
    return status.isSuccess() || status.getStatusCode() == 5;
  }
}
