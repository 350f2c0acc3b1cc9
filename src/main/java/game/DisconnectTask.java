/*
 * Runs on the UI thread after each save attempt, disconnecting the client only when the activity
 * has stopped and autoDisconnect is set.
 */
package game;

class DisconnectTask implements Runnable {
    final SaveSnapshotCallback callback;

    DisconnectTask(SaveSnapshotCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        if (callback.activity.isStopped() && callback.owner.autoDisconnect) {
            callback.client.disconnect();
        }
    }
}
