package game;

import com.google.android.gms.ads.internal.js.zzaf;
import com.google.android.gms.ads.internal.js.zzc;

/**
 * Unregisters the given engine from the host's JS handler and destroys it.
 */
final class WebViewDestroyer implements Runnable {

    private JsResultDispatcher host;
    private zzc webView;

    WebViewDestroyer(JsResultDispatcher host, zzc webView) {
        this.host = host;
        this.webView = webView;
    }

    /**
     * Unregisters the engine from the handler before destroying it.
     */
    @Override
    public final void run() {
        zzaf.a(host.jsHandler).zzf(webView);
        webView.destroy();
    }
}
