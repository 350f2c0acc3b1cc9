package game;

/**
 * Restarts the game on the game thread.
 */
public final class RestartGameListener implements Runnable {
    final GameOwner owner;

    public RestartGameListener(GameOwner owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.runOnGameThread(new RestartGameTask(ScreenManager.getInstance()));
    }
}
