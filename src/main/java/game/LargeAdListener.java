/*
 * Open and close callbacks that large-ad controllers report to.
 */
package game;

public interface LargeAdListener {
    void onAdOpened();

    void onAdClosed();
}
