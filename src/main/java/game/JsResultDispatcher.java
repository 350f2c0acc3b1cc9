/*
 * Receives a result, casts it to zzc, calls zzbs.zzec(), and then posts a WebViewDestroyer built
 * from this dispatcher and that result onto the UI thread.
 */
package game;

import com.google.android.gms.ads.internal.js.zzaf;
import com.google.android.gms.ads.internal.js.zzc;
import com.google.android.gms.ads.internal.zzbs;
import com.google.android.gms.internal.zzagr;
import com.google.android.gms.internal.zzakd;

public final class JsResultDispatcher implements zzakd {
	
	final zzaf jsHandler;
   
	public JsResultDispatcher(zzaf jsHandler){
		this.jsHandler = jsHandler;
	}
	
	@Override
	public final void zzf(Object result) {
		zzc jsEvent = (zzc) result;
		zzbs.zzec();
		zzagr.runOnUiThread(new WebViewDestroyer(this,jsEvent));
	}
}
