/*
 * Timeout action for a pending request. While holding the monitor obtained from the listener's
 * outer context, it checks the request status and, unless that status is -1 or 1, rejects the
 * request, calls zzbs.zzec, posts an OwnerDestroyTask to the UI thread and logs the rejection.
 */
package game;

import com.google.android.gms.ads.internal.js.zzo;
import com.google.android.gms.ads.internal.zzbs;
import com.google.android.gms.internal.zzafj;
import com.google.android.gms.internal.zzagr;

final class TimeoutRunnable implements Runnable {
    final DelayedReadyListener listener;

    TimeoutRunnable(DelayedReadyListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        synchronized (zzo.c(this.listener.outer.context)) {
            if (!(this.listener.outer.pendingRequest.getStatus() == -1 || this.listener.outer.pendingRequest.getStatus() == 1)) {
                this.listener.outer.pendingRequest.reject();
                zzbs.zzec();
                zzagr.runOnUiThread(new OwnerDestroyTask(this));
                zzafj.v("Could not receive loaded message in a timely manner. Rejecting.");
            }
        }
    }
}
