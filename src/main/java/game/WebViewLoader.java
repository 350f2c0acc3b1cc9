/*
 * A Runnable that loads a stored HTML string, as text/html in UTF-8, through loadData on the
 * object that zzg.a returns for the given web view.
 */
package game;

import com.google.android.gms.ads.internal.js.zzg;

public final class WebViewLoader implements Runnable {
    private zzg webView;
    private String html;

    public WebViewLoader(zzg webView, String html) {
        this.webView = webView;
        this.html = html;
    }

    @Override
    public final void run() {
        zzg.a(this.webView).loadData(this.html, "text/html", "UTF-8");
    }
}
