/*
 * Forwards each message map to the delegate, always passing the stored engine as the first
 * argument and ignoring the object it received.
 */
package game;

import com.google.android.gms.ads.internal.gmsg.zzt;
import com.google.android.gms.ads.internal.js.zzak;
import com.google.android.gms.ads.internal.js.zzg;

import java.util.Map;

public final class GmsgForwarder
        implements zzt {

    private zzg engine;
    final zzt<? super zzak> delegate;

    public GmsgForwarder(zzg engine, zzt delegate) {
        this.engine = engine;
        this.delegate = delegate;
    }

    @Override
    public final void zza(Object unused, Map map) {
        delegate.zza(engine, map);
    }

}
