package game;

import com.google.android.gms.ads.internal.js.zzg;

/**
 * Loads the given HTML into the web view of the wrapped zzg.
 */
public final class HtmlLoader implements Runnable {
    
    private zzg webView;
    private String html;

    public HtmlLoader(zzg webView, String html) {
        this.webView = webView;
        this.html = html;
    }

    @Override
    public final void run() {
                // The HTML is passed as data with MIME type text/html and UTF-8 encoding, and no
                // base URL is given.
                zzg.a(webView).loadData(html, "text/html", "UTF-8");
    }
}
