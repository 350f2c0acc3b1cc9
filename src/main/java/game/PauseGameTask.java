/*
 * A Runnable that, when run, calls showHelp on the screen manager it was given.
 */
package game;

public final class PauseGameTask implements Runnable {

    final ScreenManager manager;

    public PauseGameTask(ScreenManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.showHelp();
    }
}
