/*
 * Banner handler that shows nothing: it owns an empty LinearLayout on the application context,
 * reports zero heights, and ignores every call.
 */
package game;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class NullBannerAd implements AdViewHandler {
    private final ViewGroup container;

    public NullBannerAd(Context context) {
        container = new LinearLayout(context.getApplicationContext());
    }

    @Override
    public ViewGroup getContainer() {
        return container;
    }

    @Override
    public void show(String eventName) {
    }

    @Override
    public void showAtIndex(String eventName, int indexHint) {

    }

    @Override
    public void stop() {
    }

    @Override
    public void refreshCurrent() {

    }

    @Override
    public int getVisibleHeight() {
        return 0;
    }

    @Override
    public void clearAnimations() {

    }

    /**
     * Unlike its other neutral answers, it reports not idle.
     */
    @Override
    public boolean isIdle() {
        return false;
    }

    @Override
    public void setAllowSticky(boolean allowSticky) {

    }

    @Override
    public int getMinHeight() {
        return 0;
    }
}
