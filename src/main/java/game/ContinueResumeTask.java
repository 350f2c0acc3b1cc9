/*
 * Runs when the 10000-unit tween from ContinueDialog.tryContinue ends, and re-arms the chaser that
 * tryContinue disarmed.
 */
package game;

class ContinueResumeTask implements Runnable {

    final ContinueDialog owner;
    final MumChaser game;

    ContinueResumeTask(ContinueDialog owner, MumChaser game) {
        this.owner = owner;
        this.game = game;
    }

    @Override
    public void run() {
        game.arm();
    }
}
