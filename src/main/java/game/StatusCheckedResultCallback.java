/*
 * Completes a task from a pending result's status, letting a zzp checker decide what counts as
 * success: when zzag accepts the status, the result is read and converted straight into the task's
 * value. Otherwise the task fails with an exception built from the status, and the result is never
 * read.
 */
package game;

import android.support.annotation.NonNull;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.zzb;
import com.google.android.gms.common.internal.zzbo;
import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.games.internal.zzp;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.TimeUnit;

public final class StatusCheckedResultCallback implements PendingResult.zza {
  private zzp argumentChecker;
  private PendingResult pendingResult;
  private TaskCompletionSource taskSource;
  private zzbo converter;

  public StatusCheckedResultCallback(zzp argumentChecker, PendingResult pendingResult,
        TaskCompletionSource taskCompletionSource, zzbo converter) {
    this.argumentChecker = argumentChecker;
    this.pendingResult = pendingResult;
    this.taskSource = taskCompletionSource;
    this.converter = converter;
  }

  @Override
  public final void zzr(@NonNull Status status) {
    // With SuccessStatusChecker, a success status or status code 5 takes this branch; the
    // converter then receives the result read with a zero timeout.
    if(argumentChecker.zzag(status)) {
      Result t = pendingResult.await(0, TimeUnit.MILLISECONDS);
      taskSource.setResult(converter.zzb(t));
    } else {
      taskSource.setException(zzb.zzy(zzg.a(status)));
    }
  }
}
