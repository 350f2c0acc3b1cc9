/*
 * A Runnable that restarts the game through the screen manager it was given.
 */
package game;

public final class RestartGameTask implements Runnable {
    final ScreenManager manager;

    public RestartGameTask(ScreenManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.restartGame();
    }
}
