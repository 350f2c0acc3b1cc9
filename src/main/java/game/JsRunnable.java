/*
 * Adapter that holds a zzab instance and, when run, passes it to zzab.a and calls a() on the
 * result.
 */
package game;

import com.google.android.gms.ads.internal.js.zzab;
import com.google.android.gms.internal.zzakb;

public final class JsRunnable implements zzakb {
    private zzab jsInterface;

    public JsRunnable(zzab jsInterface) {
        this.jsInterface = jsInterface;
    }

    @Override
    public final void run() {
        zzab.a(this.jsInterface).a();
    }
}
