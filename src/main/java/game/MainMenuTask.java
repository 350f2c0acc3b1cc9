/*
 * A Runnable that switches the screen manager to the main menu when run.
 */
package game;

public final class MainMenuTask implements Runnable {
    @Override
    public void run() {
        ScreenManager.getInstance().showMainMenu();
    }
}
