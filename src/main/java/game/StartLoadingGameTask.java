/*
 * A Runnable that, when run, asks the screen manager it holds to start loading the game.
 */
package game;

public final class StartLoadingGameTask implements Runnable {
    final ScreenManager manager;

    public StartLoadingGameTask(ScreenManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.startLoadingGame();
    }
}
