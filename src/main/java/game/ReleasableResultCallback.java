/*
 * Completes a task whose value is a Releasable: zzr reads the result, converts it, and on success
 * or status code 3 sets AnnotatedData with a stale flag. On any other status it releases the
 * converted value, if any, and fails the task with an exception built from the status.
 */
package game;

import android.support.annotation.NonNull;

import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Releasable;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.zzb;
import com.google.android.gms.common.internal.zzbo;
import com.google.android.gms.games.AnnotatedData;
import com.google.android.gms.games.internal.zzg;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.util.concurrent.TimeUnit;

public final class ReleasableResultCallback implements PendingResult.zza {
    private TaskCompletionSource taskSource;
    private PendingResult pendingResult;
    private zzbo converter;

    public ReleasableResultCallback(zzbo converter, PendingResult pendingResult,
                             TaskCompletionSource taskCompletionSource) {
        this.converter = converter;
        this.pendingResult = pendingResult;
        this.taskSource = taskCompletionSource;
    }

    @Override
    public final void zzr(@NonNull Status status) {
        // Status code 3 still delivers the result, flagged as stale.
        boolean stale = status.getStatusCode() == 3;
        // A zero timeout means this read does not block.
        Result t = pendingResult.await(0, TimeUnit.MILLISECONDS);
        // The conversion runs before the status check, so a failed status still produces a value
        // that needs releasing; a converter output that is not Releasable throws
        // ClassCastException here.
        Releasable releasable = (Releasable) converter.zzb(t);
        if (status.isSuccess() || stale) {
            taskSource.setResult(new AnnotatedData<>(releasable, stale));
            return;
        }

        // A null converter result is skipped before the exception is set.
        if (releasable != null) {
            releasable.release();
        }
        taskSource.setException(zzb.zzy(zzg.a(status)));
    }
}
