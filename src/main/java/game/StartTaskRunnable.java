/*
 * Runnable wrapper that calls startTask on the stored GameHost when run.
 */
package game;

public final class StartTaskRunnable implements Runnable {
	final GameHost target;

	public StartTaskRunnable(GameHost t) {
		target = t;
	}

	@Override
	public void run() {
		target.startTask();
	}
}
