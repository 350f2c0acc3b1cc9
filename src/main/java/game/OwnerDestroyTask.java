/*
 * Runnable that, when run, calls destroy on the target reached through the owner's parent.
 */
package game;

final class OwnerDestroyTask implements Runnable {
    private TimeoutRunnable owner;

    OwnerDestroyTask(TimeoutRunnable owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        owner.parent.target.destroy();
    }
}
