/*
 * Runs on the GL thread and hands the wrapped task to the owner's ScreenManager through postTask.
 */
package game;

class QueuedRunnable implements Runnable
{
    final GameGlRenderer owner;
    final Runnable       task;

    QueuedRunnable(GameGlRenderer owner, Runnable r) {
        this.owner = owner;
        task = r;
    }

    @Override
    public void run() {
        owner.eventQueue.postTask(task);
    }
}
