/*
 * Runnable wrapper that calls stopTask on the stored GameHost when run.
 */
package game;

public final class StopTaskRunnable implements Runnable {
	final GameHost target;

	public StopTaskRunnable(GameHost t) {
		target = t;
	}

	@Override
	public void run() {
		target.stopTask();
	}
}
