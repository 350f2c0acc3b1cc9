/*
 * Queued on the GL thread by runOnUiWhenGameThreadReady; when run there, it hands action to the
 * owning activity's runOnUiThread.
 */
package game;

class UiRunnable implements Runnable {
    final GameOwner owner;
    final Runnable action;

    UiRunnable(GameOwner owner, Runnable action) {
        this.owner = owner;
        this.action = action;
    }

    @Override
    public void run() {
        if (Logger.LOG_LIFECYCLE) {
            Logger.debug("FourPixels", "GameOwner.runOnUiWhenGameThreadReady - running action");
        }
        owner.activity.runOnUiThread(action);
    }
}
