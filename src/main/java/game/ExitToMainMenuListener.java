package game;

/**
 * Opens the main menu on the game thread.
 */
public final class ExitToMainMenuListener implements Runnable {
    final GameOwner owner;

    public ExitToMainMenuListener(GameOwner owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.runOnGameThread(new MainMenuTask());
    }
}
