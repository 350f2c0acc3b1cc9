/*
 * A callback that, when invoked, hands the engine it was built with to the holder's engine
 * reference and loader, then logs success.
 */
package game;

import com.google.android.gms.ads.internal.gmsg.zzt;
import com.google.android.gms.ads.internal.js.zzc;
import com.google.android.gms.ads.internal.js.zzo;
import com.google.android.gms.internal.zzafj;

import java.util.Map;

final class JsLoadListener implements zzt {
	private zzc engine;
	private JsEngineHolder holder;

	JsLoadListener(JsEngineHolder holder, zzc engine) {
		this.holder = holder;
		this.engine = engine;
	}

	@Override
	public final void zza(Object o, Map map) {
		// Everything runs under a lock obtained from the holder's loader. A reference status of -1
		// or 1 makes the call return without changes.
		synchronized (zzo.c(holder.engineLoader)) {
			if (holder.engineReference.getStatus() == -1 || holder.engineReference.getStatus() == 1) {
				return;
			} else {
				zzo.a(holder.engineLoader, 0);
				zzo.d(holder.engineLoader).zzf(this.engine);
				holder.engineReference.zzj(this.engine);
				zzo.a(holder.engineLoader, holder.engineReference);
				zzafj.v("Successfully loaded JS Engine.");
				return;
			}
		}
	}
}
