// Stand-in for Google Mobile Ads (not served here): an empty view whose ad loads at once; the load
// is reported on the main thread's next turn, as the SDK reports it.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

public final class AdView extends ViewGroup {
    private AdListener listener;
    private AdSize adSize = AdSize.BANNER;
    public AdView(Context context) { super(context); }
    public void setAdUnitId(String adUnitId) { }
    public void setAdSize(AdSize adSize) { this.adSize = adSize; }
    public void setAdListener(AdListener listener) { this.listener = listener; }

    public void loadAd(AdRequest request) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) { listener.onAdLoaded(); }
        });
    }

    public void pause() { }
    public void resume() { }
    public void destroy() { }
    /** An ad takes the size of its ad size, as the SDK's view does. */
    @Override protected void onMeasure(int widthSpec, int heightSpec) {
        float density = getResources().getDisplayMetrics().density;
        int width = adSize.widthDp < 0 ? MeasureSpec.getSize(widthSpec) : (int) (adSize.widthDp * density);
        setMeasuredDimension(resolveSize(width, widthSpec), resolveSize((int) (adSize.heightDp * density), heightSpec));
    }
    @Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) { }
}
