/*
 * Holds a weighted chain of large-ad controllers, built by a factory for LARGE_RECT, and shows one
 * inside a container view. show retries failed controllers, then makes the first non-failed
 * controller in weight order visible; if every controller has failed, the container is hidden.
 * stop hides everything, but only after a show has set started. The same controller array serves
 * listeners, readiness checks and retries.
 */
package game;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.common.base.Optional;

import dk.lantevik.ads.AdSet;
import dk.lantevik.ads.AdSize;
import dk.lantevik.views.GameEventActivity;

import java.util.List;

public class LargeAdViewHandler {
    private final WeightedAdChooser<AdController> adChain;
    private final ViewGroup container;
    private final AdController[] adControllers;
    private Optional<AdController> currentAd = Optional.absent();
    private boolean started;
    private final boolean trimmed;

    public LargeAdViewHandler(final GameEventActivity activity, ViewGroup container, AdControllerFactory controllers, AdSet adSet, boolean trimmed) {
        this.trimmed = trimmed;
        this.container = container;
        // A null container is rejected before the factory is asked for controllers.
        if (container == null) {
            throw new IllegalArgumentException("null parent");
        }
        adChain = controllers.createControllers(this.container, adSet, AdSize.LARGE_RECT, trimmed, "Lrg");
        List<AdController> adList = adChain.getItems();
        // The array is fixed here; the listener, readiness and retry loops iterate it, while
        // showFirstReady asks the chain for a fresh weight order on each call.
        adControllers = adList.toArray(new AdController[adList.size()]);
    }

    public LargeAdViewHandler(final GameEventActivity activity, AdControllerFactory controllers, AdSet adSet, boolean trimmed) {
        // This constructor wraps the controllers in a new FrameLayout on the application context.
        this(activity, new FrameLayout(activity.getApplicationContext()), controllers, adSet, trimmed);
    }

    public ViewGroup getContainer() {
        return container;
    }

    public void addListener(LargeAdListener lis) {
        for (AdController adc : adControllers) {
            adc.setStateCallback(lis);
        }
    }

    public void setClickListener(View.OnClickListener listener) {
        for (AdController adc : adControllers) {
            adc.setClickListener(listener);
        }
    }

    /**
     * Counts a controller as ready when its isReady returns true. When none does, failed
     * controllers are retried so a later call may succeed.
     */
    public boolean isAnyReady() {
        boolean ready = false;
        for (AdController adc : adControllers) {
            if (adc.isReady()) {
                ready = true;
                break;
            }
        }
        if (!ready) {
            refreshFailedControllers();
        }
        return ready;
    }

    /**
     * True when some controller reports neither isReady nor isFailed.
     */
    public boolean isAnyLoading() {
        boolean loading = false;
        for (AdController adc : adControllers) {
            if (!adc.isReady() && !adc.isFailed()) {
                loading = true;
                break;
            }
        }
        return loading;
    }

    public boolean show(String loggingKey) {
        // Failed controllers are retried before selection, and started is set before showing, so
        // hideAll hides each controller from now on.
        refreshFailedControllers();
        started = true;
        boolean shown = showFirstReady(loggingKey);
        return shown;
    }

    public void stop() {
        // Without a prior show, stop does nothing and leaves container visibility as it is.
        if (started) {
            this.hideAll();
            started = false;
        }
    }

    private boolean showFirstReady(String from) {
        List<AdController> adList = adChain.orderByWeight();
        AdController newAd = null;
        for (int i = 0; i < adList.size(); i++) {
            AdController adc = adList.get(i);
            // The first non-failed controller in weight order is shown, even if its isReady is
            // false.
            if (!adc.isFailed()) {
                newAd = adc;
                break;
            }
        }
        // With every controller failed, the container is hidden and a retry is requested for a
        // later show.
        if (newAd == null) {
            hideAll();
            refreshFailedControllers();
            return false;
        }
        showAd(from, newAd);
        return true;
    }

    private void showAd(String from, AdController newAd) {
        newAd.show(from);
        // currentAd records the shown controller until hideAll resets it to absent.
        currentAd = Optional.of(newAd);
        container.setVisibility(View.VISIBLE);
    }

    private void hideAll() {
        if (Logger.VERBOSE_LOG) {
            Logger.logVerbose("GameLog", "setting views gone");
        }
        container.setVisibility(View.GONE);
        // Controllers are told to hide only once a show has run, while the container itself is
        // always hidden.
        if (started) {
            for (AdController adc : adControllers) {
                adc.hide();
            }
        }
        currentAd = Optional.absent();
    }

    public void refreshFailedControllers() {
        if (Logger.VERBOSE_LOG) {
            Logger.logVerbose("GameLog", "LargeAdviewHandler.refreshFailedAdControllers - if any...");
        }
        // Only controllers reporting isFailed are retried; ready or loading ones are left alone.
        for (int i = 0; i < adControllers.length; i++) {
            AdController adc = adControllers[i];
            if (adc.isFailed()) {
                if (Logger.VERBOSE_LOG) {
                    Logger.logDebug("GameLog", "LargeAdViewHandler: refreshFailedAdControllers - refreshing failed: ", adc);
                }
                adc.refreshIfFailed();
            }
        }
    }

}
