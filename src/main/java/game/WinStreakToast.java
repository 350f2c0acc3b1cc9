/*
 * Runnable that GamePlayScreen schedules through a DelayedAction; when run, it spawns a plain
 * toast showing the win streak and urging a win to raise it.
 */
package game;

import dk.lantevik.slideandfly.components.FlashToastAchievement;

class WinStreakToast implements Runnable {
    final GamePlayScreen screen;
    final int streak;

    WinStreakToast(GamePlayScreen screen, int streak) {
        this.screen = screen;
        this.streak = streak;
    }

    @Override
    public void run() {
        FlashToastAchievement.spawn(ToastFactory2.buildPlainToast(new String[] {"Your current win streak is: " + streak + ". Win this match to increase!"}));
    }
}
