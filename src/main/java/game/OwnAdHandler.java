/*
 * Ad controller that shows or hides an own-ad view found in the given container, with no loading
 * of its own: it always reports ready, reload and retry do nothing, and it is sticky. Its size is
 * the screen width by 48 density-independent pixels.
 */
package game;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.valdatro.slideandflyfull.R;

import dk.lantevik.ads.AdSet;
import dk.lantevik.ads.OwnAdView;

public class OwnAdHandler extends BaseAdController {
    OwnAdView ownAdView;
    private final float density;

    public OwnAdHandler(ViewGroup container) {
        super(AdSet.NONE, false);
        // The container must hold a view with this id; a null result is checked by
        // DebugAsserts.check and would make the next line throw.
        this.ownAdView = (OwnAdView) container.findViewById(R.id.ownAdView);
        DebugAsserts.check(ownAdView != null);
        Resources resources = ownAdView.getResources();
        density = resources.getDisplayMetrics().density;
    }

    @Override
    public void show(String loggingKey) {
        if (Logger.VERBOSE_LOG) {
            Logger.logVerbose("GameLog", "showing ownad");
        }
        ownAdView.setVisibility(View.VISIBLE);
    }

    @Override
    public void hide() {
        if (Logger.VERBOSE_LOG) {
            Logger.logVerbose("GameLog", "hiding ownad");
        }
        ownAdView.setVisibility(View.GONE);
    }

    @Override
    public int getWidth() {
        return DisplayMetricsManager.getWidthPx();
    }

    @Override
    public int getHeight() {
        // Converts 48 dp to pixels, e.g. density 2.0 gives 96, with the cast truncating any
        // fraction.
        return (int) (48 * density);
    }

    @Override
    protected void doReload() {
    }

    @Override
    protected void doRetry() {
    }

    @Override
    public boolean isReady() {
        return true;
    }

    @Override
    public String toString() {
        return "OwnAd";
    }

    @Override
    public boolean isSticky() {
        return true;
    }
}
