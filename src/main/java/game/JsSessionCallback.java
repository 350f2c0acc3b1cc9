/*
 * Receives an object, treats it as a zzc session, and passes its zzlh() result to the stored zzab
 * engine through zzj.
 */
package game;

import com.google.android.gms.ads.internal.js.zzab;
import com.google.android.gms.ads.internal.js.zzaf;
import com.google.android.gms.ads.internal.js.zzc;
import com.google.android.gms.internal.zzafj;
import com.google.android.gms.internal.zzakd;

public final class JsSessionCallback implements zzakd {
    private zzab jsEngine;

    public JsSessionCallback(zzaf owner, zzab engine) {
        this.jsEngine = engine;
    }

    @Override
    public final void zzf(Object obj) {
        // Any object other than a zzc fails here with a ClassCastException.
        zzc session = (zzc) obj;
        zzafj.v("Getting a new session for JS Engine.");
        this.jsEngine.zzj(session.zzlh());
    }
}
