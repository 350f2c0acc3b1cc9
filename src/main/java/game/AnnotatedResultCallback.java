/*
 * Completes a task from a pending result's status: zzr reads the result and, on success or status
 * code 3, sets AnnotatedData holding the converter's output and a stale flag. On any other status
 * it passes the result, if one exists, to the optional releaser and then fails the task with an
 * exception built from the status.
 */
package game;

import android.support.annotation.NonNull;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.zzb;
import com.google.android.gms.common.internal.zzbo;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.games.internal.zzo;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.TimeUnit;

public final class AnnotatedResultCallback implements PendingResult.zza {
  private TaskCompletionSource taskSource;
  private PendingResult pendingResult;
  private zzbo converter;
  private zzo releaser;


  public AnnotatedResultCallback(PendingResult pendingResult,
        TaskCompletionSource taskCompletionSource, zzbo converter, zzo releaser) {
    this.pendingResult = pendingResult;
    this.taskSource = taskCompletionSource;
    this.converter = converter;
    this.releaser = releaser;
  }

  @Override
  public void zzr(@NonNull Status status) {
    // Status code 3 still delivers the result, flagged as stale.
    boolean stale = status.getStatusCode() == 3;
    // A zero timeout means this read does not block the thread that delivers the status.
    Result t = pendingResult.await(0, TimeUnit.MILLISECONDS);
    if (status.isSuccess() || stale) {
      taskSource.setResult(new AnnotatedData<>(converter.zzb(t), stale));
      return;
    }

    // A null releaser is allowed; the result is then left as is.
    if (t != null && releaser != null) {
      releaser.release(t);
    }
    taskSource.setException(zzb.zzy(zzg.a(status)));
  }
}
