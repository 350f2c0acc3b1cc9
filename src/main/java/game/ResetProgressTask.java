/*
 * Runs AchievementLevels.unlockWithDiamonds, then calls notifyScreen on the shared screen manager.
 */
package game;

public final class ResetProgressTask implements Runnable {
    @Override
    public void run() {
        AchievementLevels.unlockWithDiamonds();
        ScreenManager.getInstance().notifyScreen();
    }
}
