/*
 * When the ready callback zzli fires, posts a TimeoutRunnable to zzagr.zzczc, delayed by
 * JsEngineConfig.READY_TIMEOUT_MS. The runnable receives this listener, including its holder and
 * engine.
 */
package game;

import com.google.android.gms.ads.internal.js.zzc;
import com.google.android.gms.ads.internal.js.zzd;
import com.google.android.gms.internal.zzagr;

final class DelayedReadyListener implements zzd {
  final zzc engine;
  final JsEngineHolder holder;

  DelayedReadyListener(JsEngineHolder holder, zzc engine) {
    this.holder = holder;
    this.engine = engine;
  }

  @Override
  public final void zzli() {
    zzagr.zzczc.postDelayed(new TimeoutRunnable(this), JsEngineConfig.READY_TIMEOUT_MS);
  }
}
