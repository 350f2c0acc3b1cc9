/*
 * A Runnable that, when run, has its given screen manager start loading the game.
 */
package game;

public final class ShowScreenTask implements Runnable {
    final ScreenManager manager;

    public ShowScreenTask(ScreenManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.startLoadingGame();
    }
}
