/*
 * Runnable that builds a zzg engine from the context, config, settings and adManager it was given,
 * records it in the shared engineFuture, registers an EngineReadyListener and passes the script to
 * engine.zzbb. A zzamm thrown along the way is set on the future as its exception.
 */
package game;

import android.content.Context;

import com.google.android.gms.ads.internal.js.JavascriptEngineFactory;
import com.google.android.gms.ads.internal.js.JavascriptEngineFactory$JSEngineSettableFuture;
import com.google.android.gms.ads.internal.js.zzc;
import com.google.android.gms.ads.internal.js.zzg;
import com.google.android.gms.ads.internal.zzv;
import com.google.android.gms.internal.zzaiy;
import com.google.android.gms.internal.zzamm;
import com.google.android.gms.internal.zzcs;

public final class JsEngineLoader implements Runnable {
    final JavascriptEngineFactory$JSEngineSettableFuture engineFuture;
    private String script;
    private Context context;
    private zzaiy config;
    private zzcs settings;
    private zzv adManager;

    @Override
    public final void run() {
        try {
            zzc engine;
            // The engine reference goes into the future before the listener is registered and the
            // script is passed, so the future already holds it when either call runs.
            engine = new zzg(this.context, this.config, this.settings, this.adManager);
            this.engineFuture.mEngineReference = engine;
            engine.zza(new EngineReadyListener(this));
            engine.zzbb(this.script);
        } catch (zzamm e) {
            this.engineFuture.setException(e);
        }

    }

    public JsEngineLoader(JavascriptEngineFactory factory, Context context, zzaiy config, zzcs settings, zzv adManager, JavascriptEngineFactory$JSEngineSettableFuture engineFuture, String script) {
        this.context = context;
        this.config = config;
        this.settings = settings;
        this.adManager = adManager;
        this.engineFuture = engineFuture;
        this.script = script;
    }
}
