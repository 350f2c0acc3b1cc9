/*
 * Runnable that retries the owner handler's failed controllers when run.
 */
package game;

class RefreshTask implements Runnable {
    final AdViewHandlerImpl owner;

    RefreshTask(AdViewHandlerImpl owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.refreshFailedAds();
    }
}
