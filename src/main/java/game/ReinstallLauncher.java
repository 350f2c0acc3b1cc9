/*
 * Runs on the UI thread. It starts the reinstall screen as a new task with the boolean extra "FC"
 * set, finishes the crashed activity, then kills the process.
 */
package game;

import android.app.Activity;
import android.content.Intent;

import dk.lantevik.trace.ReinstallActivity;

final class ReinstallLauncher implements Runnable {

	final Activity activity;

	ReinstallLauncher(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final Intent launchIntent = new Intent(activity.getApplicationContext(),
				ReinstallActivity.class);
		launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// ReinstallActivity receives the flag.
		launchIntent.putExtra("FC", true);
		activity.startActivity(launchIntent);
		activity.finish();
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(10);
	}
}
