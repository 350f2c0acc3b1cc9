/*
 * Shows one ad controller at a time inside a container, choosing among controllers by weighted
 * random order and switching on staleness, failure, load completion or a layout change. The
 * constructor gets the controllers from the factory, attaches a state listener to each so load
 * results arrive through onAdStateChanged, and registers for activity lifecycle events.
 * showAtIndex marks the handler active and calls displayAd, which hides the previous controller,
 * applies the requested layout, shows the chosen one and sizes the container to it. stop and
 * hideAds undo this. The active flag gates callback reactions and whether controllers are told to
 * hide.
 */
package game;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

import com.google.common.base.Optional;

import dk.lantevik.ads.AdSet;
import dk.lantevik.ads.AdSize;
import dk.lantevik.ads.GlobalAdHolder;
import dk.lantevik.views.GameEventActivity;

import java.util.Collections;
import java.util.List;

/**
 * Handles rotation and reloading of ads.
 */
public class AdViewHandlerImpl extends EmptyGameListener implements AdViewHandler {

    private final GameEventActivity activity;
    private final ViewGroup container;
    /**
     * True from the first showAtIndex that passes the global check until stop; while false, state
     * callbacks are ignored and hideAds skips calling hide on the controller.
     */
    private volatile boolean active = false;

    private final AdController[] ads;
    private final WeightedAdChooser<AdController> chooser;

    /**
     * The controller currently shown; it is absent before the first display and after any hideAds.
     */
    private Optional<AdController> currentAd = Optional.absent();
    private String currentSource;
    /**
     * Index of the layout params last applied; it starts at 0, so a first show at index 0 applies
     * no params.
     */
    private int layoutIndex;
    private final List<ViewGroup.LayoutParams> layoutParams;
    /**
     * When false, displayAd hides everything if its chosen controller is sticky.
     */
    private boolean allowSticky = true;

    private final Runnable refreshTask = new RefreshTask(this);

    public AdViewHandlerImpl(GameEventActivity activity, ViewGroup parent, AdControllerFactory builder, AdSet adSet, AdSize myGameAdSize, boolean adConfigEnabled, String session) {
        this(activity, parent, builder, adSet, myGameAdSize, adConfigEnabled, session, Collections.emptyList());
    }

    public AdViewHandlerImpl(GameEventActivity activity, ViewGroup parent, AdControllerFactory builder, AdSet adSet, AdSize myGameAdSize, boolean adConfigEnabled, String session, List<ViewGroup.LayoutParams> mainLayouts) {
        this.activity = activity;
        this.layoutParams = mainLayouts;

        if (parent == null) throw new IllegalArgumentException("null parent");
        this.container = parent;

        this.chooser = builder.createControllers(parent, adSet, myGameAdSize, adConfigEnabled, session);

        final List<AdController> adControllers = chooser.getItems();
        // Snapshot in the order the factory added the controllers, used by isIdle and
        // refreshFailedAds.
        ads = adControllers.toArray(new AdController[adControllers.size()]);

        // state callback
        for (AdController ad : ads) {
            ad.setStateCallback(new AdStateListener(this, ad));
        }

        activity.addLifecycleListener(this);
    }

    @Override
    public ViewGroup getContainer() {
        return container;
    }

    @Override
    public void setAllowSticky(boolean value) {
        this.allowSticky = value;
    }

    @Override
    public boolean isIdle() {
        // Looks only at the first controller, so at least one controller must exist or the array
        // access throws.
        return !ads[0].isReady() && !ads[0].isFailed();
    }

    @Override
    public void stop() {
        // hideAds must run while active is still true, otherwise the current controller would not
        // receive hide().
        if (active) {
            clearAnimations();
            hideAds();

            active = false;
            currentSource = "N/A";
        }
    }

    @Override
    public void show(String source) {
        showAtIndex(source, 0);
    }

    @Override
    public void showAtIndex(String source, int index) {
        // When GlobalAdHolder.isDiaActive() is false, nothing changes, not even currentSource.
        if(!GlobalAdHolder.isDiaActive()) return;

        clearAnimations();
        currentSource = source;


        // Failed controllers are nudged to retry before choosing; displayAd still skips any that
        // report failure at choice time.
        refreshFailedAds();

        boolean isStale = currentAd.isPresent() && currentAd.get().isStale();
        // A new choice is made on the first show, when the current ad is stale, or when the layout
        // index differs. Otherwise the shown ad stays and only currentSource changes.
        if(!active || isStale
                || index != layoutIndex) {
            if (Logger.isDebugEnabled && active) Logger.logWarning("FourPixels", "AdViewHandler: Show new because timeStamp is aged");
            displayAd(source, index);
        }
        active = true;
    }

    /**
     * Called when an ad controller reports a successful or failed load.
     * @see AdStateListener
     * @param adController the ad controller
     * @param opened true on success, false on failure
     */
    void onAdStateChanged(AdController adController, boolean opened) {
        if (Logger.isInfoEnabled) Logger.log("FourPixels", "AdViewHandler: AdState update: ", adController, " state success=", opened);
        if (active) {
            // A non-sticky controller finished loading while nothing or a sticky one is shown, so
            // selection reruns to let a non-sticky one take over. Because the order is random, the
            // newly loaded controller is not guaranteed to win.
            if (opened) {
                if (!adController.isSticky()) {
                    boolean stickyIsCurrent = !currentAd.isPresent() || currentAd.get().isSticky();
                    if (stickyIsCurrent) reshowCurrent();
                }
            } else {
                // check if our current controller should be reloaded
                if (adController == currentAd.orNull()) {
                    // Only a failure of the controller on screen triggers a new choice; failures
                    // of hidden controllers are left to refreshFailedAds.
                    displayAd(currentSource, layoutIndex);
                }
            }
        }
    }

    @Override
    public void refreshCurrent() {
        // Timing is left to the controller; in BaseAdController, refreshIfDue skips the reload
        // until the minReload delay has passed.
        if (active) {
            if (this.currentAd.isPresent()) {
                this.currentAd.get().refreshIfDue();
            }
        }
    }

    private void reshowCurrent() {
        if (active) displayAd(currentSource, layoutIndex);
    }

    private void displayAd(String source, int index) {
        AdController nextAdType = null;
        List<AdController> ads = chooser.orderByWeight();
        for (AdController ad : ads) {
            if (!ad.isFailed())
            {
                nextAdType = ad;
                break;
            }
        }

        // Only the first non-failed controller in the random order is considered. Example: with
        // order [B failed, A, C], A is chosen. If no controller qualifies, or the chosen one is
        // sticky while sticky ads are disallowed, everything is hidden with no fallback to the
        // next controller.
        if (nextAdType != null && (allowSticky || !nextAdType.isSticky())) {
            // The old controller is hidden before the new one is shown; choosing the same
            // controller again calls show on it without a hide.
            if (currentAd.isPresent() && nextAdType != currentAd.get()) {
                if (Logger.isDebugEnabled) Logger.logMessage("FourPixels", "AdViewHandler: calling doHideAds() from doShowAds() because nextAdType != currentDisplayedAd");
                hideAds();
            }

            // Params are applied only if the list has that index. With the default empty list,
            // layoutIndex stays 0, so any other index makes every showAtIndex call re-display.
            if (index != layoutIndex && this.layoutParams.size() > index) {
                container.setLayoutParams(this.layoutParams.get(index));
                layoutIndex = index;
            }

            if (Logger.isDebugEnabled) Logger.log("FourPixels", "AdViewHandler: setting ad visible", nextAdType);

            nextAdType.show(source);

            // The container's minimum size follows the controller; BaseAdController reports 0 for
            // both width and height unless a subclass overrides them.
            int currentHeight = nextAdType.getHeight();
            int currentWidth = nextAdType.getWidth();
            container.setMinimumHeight(currentHeight + (0));
            container.setMinimumWidth(currentWidth);
            this.currentAd = Optional.of(nextAdType);

            // set wrapviews visible
            container.setVisibility(View.VISIBLE);
        } else {
            hideAds();
        }
    }

    /**
     * Clears currentAd even when inactive, so the next display starts with no previous controller
     * to hide.
     */
    private void hideAds() {
        // set wrapviews gone
        if (Logger.isDebugEnabled) Logger.logMessage("FourPixels", "AdViewHandler: setting views gone");
        container.setVisibility(View.GONE);

        // notify ads
        if (active && currentAd.isPresent()) currentAd.get().hide();
        currentAd = Optional.absent();
    }

    /**
     * Each failed controller gets refreshIfFailed, which BaseAdController throttles to one retry
     * per 30 s per controller.
     */
    final void refreshFailedAds() {
        if (Logger.isDebugEnabled) Logger.logMessage("FourPixels", "AdViewHandler: refreshFailedAdControllers - if any...");
        // loop because multiple can be failed
        for (int i = 0; i < ads.length; i++) {
            AdController ad = ads[i];
            if (ad.isFailed()) {
                if (Logger.isDebugEnabled) Logger.log("FourPixels", "AdViewHandler: refreshFailedAdControllers - refreshing failed: ", ad);
                ad.refreshIfFailed();
            }
        }
    }

    /**
     * @return the height of the visible view (or 0 if not visible)
     */
    @Override
    public int getVisibleHeight() {
        return container.getVisibility() == View.VISIBLE ? container.getHeight() : 0;
    }

    /**
     * @return the normal height (even if the ad is not showing)
     */
    @Override
    public int getMinHeight() {
        // at minimum account for banner ad height
        return Math.max(dpToPx(48), container != null ? container.getHeight() : 0);
    }

    /**
     * Truncates toward zero: 48 dp at density 1.5 gives 72 px, and at 2.625 gives 126 px.
     */
    private int dpToPx(int dp) {
        float scale = DisplayMetricsManager.getDensity();
        return (int) (dp * scale);
    }

    @Override
    public void clearAnimations() {
        if (Logger.isDebugEnabled) Logger.log("FourPixels", "AdViewHandlerImpl.cancelAnimation: ingameads clear animations");
        // An attached animation is reset and removed, and an active handler is then shown again at
        // its current layout index. The animation is cleared first, so the nested clearAnimations
        // call from showAtIndex finds none and goes no deeper.
        Animation anim = container.getAnimation();
        if (anim != null) {
            // Read into a local before reset so the re-show decision uses the state from before
            // the animation was touched.
            boolean active = this.active;
            anim.reset();

            container.clearAnimation();

            if (active) showAtIndex(currentSource, layoutIndex);
        }
    }
}
