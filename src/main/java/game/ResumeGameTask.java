package game;

/**
 * Runnable that calls restartGame() on the given manager.
 */
public final class ResumeGameTask implements Runnable {
    final ScreenManager manager;

    public ResumeGameTask(ScreenManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        manager.restartGame();
    }
}
