package game;

import com.google.android.gms.ads.internal.js.zzab;
import com.google.android.gms.internal.zzafj;
import com.google.android.gms.internal.zzakd;

/**
 * Release the engine.
 */
public final class EngineReleaseCallback implements zzakd {

    /**
     * Engine which can be released.
     */
    private zzab engine;

    /**
     * @param engine
     *            Engine which can be released.
     */
    public EngineReleaseCallback(zzab engine) {
        this.engine = engine;
    }

    @Override
    public final void zzf(Object o) {
        zzafj.v("Releasing engine reference.");
        // Only the engine given at construction is acted on; the callback's argument is ignored.
        com.google.android.gms.ads.internal.js.zzab.a(this.engine).a();
    }
}
