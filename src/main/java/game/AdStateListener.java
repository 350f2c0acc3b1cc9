/*
 * Binds one controller to its handler, forwarding opened as success and closed as failure to
 * onAdStateChanged along with that controller.
 */
package game;

final class AdStateListener implements LargeAdListener {
    final AdViewHandlerImpl owner;
    AdController ad;

    public AdStateListener(AdViewHandlerImpl owner, AdController adController) {
        this.owner = owner;
        this.ad = adController;
    }

    @Override
    public void onAdOpened() {
        owner.onAdStateChanged(ad, true);
    }

    @Override
    public void onAdClosed() {
        owner.onAdStateChanged(ad, false);
    }
}
