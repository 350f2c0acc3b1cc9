/*
 * Contract for a single ad source that the handler can show, hide, size, refresh on a timer or
 * after failure, and query for state.
 */
package game;

import android.view.View;

public interface AdController {

    void setStateCallback(LargeAdListener adStateListener);
    void show(String src);
    void hide();

    void setClickListener(View.OnClickListener listener);

    void refreshIfDue();

    /**
     * @return true if stale
     */
    boolean isStale();

    int getWidth();
    int getHeight();

    void refreshIfFailed();

    boolean isReady();
    boolean isFailed();
    boolean isSticky();
}
