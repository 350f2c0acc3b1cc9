/*
 * A task that, when run, logs a rejection message and calls reject on the reference given at
 * construction; the engine argument is not stored.
 */
package game;

import com.google.android.gms.ads.internal.js.zzab;
import com.google.android.gms.ads.internal.js.zzaf;
import com.google.android.gms.internal.zzafj;
import com.google.android.gms.internal.zzakb;

public final class JsEngineRejectTask implements zzakb {
    private zzab reference;

    public JsEngineRejectTask(zzaf engine, zzab reference) {
        this.reference = reference;
    }

    @Override
    public final void run() {
        zzafj.v("Rejecting reference for JS Engine.");
        this.reference.reject();
    }
}
