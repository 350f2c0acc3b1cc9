/*
 * A Runnable that starts a new game on the screen manager it was given.
 */
package game;

public final class NewGameTask implements Runnable {
    final ScreenManager manager;

    public NewGameTask(ScreenManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.startNewGame();
    }
}
