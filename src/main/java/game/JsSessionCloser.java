/*
 * Casts the received object to zzak, logs that a javascript session is ending, and calls zzln on
 * it through zzal; the constructor ignores its argument.
 */
package game;

import com.google.android.gms.ads.internal.js.zzab;
import com.google.android.gms.ads.internal.js.zzak;
import com.google.android.gms.ads.internal.js.zzal;
import com.google.android.gms.internal.zzafj;
import com.google.android.gms.internal.zzakd;

public final class JsSessionCloser implements zzakd {
    public JsSessionCloser(zzab source) {
    }

    @Override
    public final void zzf(Object object) {
        zzak session = (zzak) object;
        zzafj.v("Ending javascript session.");
        ((zzal) session).zzln();
    }
}
