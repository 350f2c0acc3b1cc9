/*
 * Performs a deferred stop: when run, it calls the activity's gameHelper.onStop only if the
 * activity is still stopped and not finishing.
 */
package game;

import dk.lantevik.gameservices.basegameutils.BaseGameActivity;

public class DelayedStopRunnable implements Runnable {

    final BaseGameActivity activity;

    public DelayedStopRunnable(BaseGameActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.isStopped() && !activity.isFinishing()) {
            if (Logger.LOG_LIFECYCLE) {
                Logger.debug("FourPixels", "BaseGameActivity.onStop: executing delayed stop");
            }
            activity.gameHelper.onStop();
        }
    }
}
