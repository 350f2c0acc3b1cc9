package game;

import android.view.ViewGroup;

public interface AdViewHandler {
    void stop();
    void show(String source);

    /**
     * Shows an ad using the layout at the given index.
     */
    void showAtIndex(String source, int adSpotIndex);

    void setAllowSticky(boolean value);
    /**
     * Reloads only the ad being shown, and only when its refresh policy allows.
     */
    void refreshCurrent();
    /**
     * Idle means the first controller is neither loading nor failed.
     */
    boolean isIdle();

    /**
     * @return the height of the visible view (or 0 if not visible)
     */
    int getVisibleHeight();

    /**
     * @return the normal height (even if the ad is not showing)
     */
    int getMinHeight();

    void clearAnimations();

    ViewGroup getContainer();


}
