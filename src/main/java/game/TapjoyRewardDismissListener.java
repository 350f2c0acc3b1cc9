/*
 * Close-button action that calls the offers object's reward callback, if one was given, reached
 * through the runnable and listener.
 */
package game;

class TapjoyRewardDismissListener implements Runnable {
    final TapjoyRewardRunnable reward;

    TapjoyRewardDismissListener(TapjoyRewardRunnable reward) {
        this.reward = reward;
    }

    @Override
    public void run() {
        if (reward.owner.owner.callback != null) {
            reward.owner.owner.callback.onRewardsClosed();
        }
    }

}
