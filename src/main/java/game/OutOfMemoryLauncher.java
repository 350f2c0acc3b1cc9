/*
 * Runs on the UI thread. It starts the out-of-memory screen as a new task, finishes the crashed
 * activity, then kills the process and exits with code 10.
 */
package game;

import android.app.Activity;
import android.content.Intent;

import dk.lantevik.trace.OutOfMemoryActivity;

final class OutOfMemoryLauncher implements Runnable {

	final Activity activity;

	OutOfMemoryLauncher(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final Intent launchIntent = new Intent(activity.getApplicationContext(),
				OutOfMemoryActivity.class);
		// NEW_TASK lets the screen start in its own task, apart from the crashed activity's.
		launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		activity.startActivity(launchIntent);
		activity.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(10);
	}
}
