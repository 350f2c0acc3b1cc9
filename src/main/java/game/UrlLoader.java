/*
 * A Runnable that loads the stored URL into the web view that zzg.a returns for the stored zzg.
 */
package game;

import com.google.android.gms.ads.internal.js.zzg;

public final class UrlLoader implements Runnable {
  private zzg webView;
  private String url;

  public UrlLoader(zzg webView, String url)
  {
    this.webView = webView;
    this.url = url;
  }

  @Override
  public final void run()
  {
    zzg.a(webView).loadUrl(url);
  }
}
