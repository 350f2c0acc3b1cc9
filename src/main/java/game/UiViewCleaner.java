/*
 * Used by CrashHandler during a crash to apply ViewFonts to the activity's content view once, on
 * the UI thread. waitThenRun blocks the crashing thread until that is done or 5 seconds pass, and
 * in the latter case runs it on the crashing thread.
 */
package game;

import android.view.View;
import android.view.ViewGroup;

class UiViewCleaner implements Runnable {

	final CrashHandler owner;
	boolean done;

	UiViewCleaner(CrashHandler owner) {
		this.owner = owner;
		done = false;
	}

	@Override
	public void run() {
		if (!done) {
			try {
				View contentView = owner.activity.getWindow().getDecorView().findViewById(android.R.id.content);
				if (contentView instanceof ViewGroup) {
					ViewFonts.apply((ViewGroup) contentView);
				}
			} catch (Throwable t) {
				// Failures are reported only when CrashReporter2.DEBUG is set, and errors in
				// reporting are swallowed.
				try {
					if (CrashReporter2.DEBUG) {
						CrashHandler.report(t);
					}
				} catch (Throwable e) {
					// ignore
				}
			}
		}
		// Set and notified even after a failure, so waitThenRun wakes.
		synchronized (this) {
			done = true;
			this.notify();
		}
	}

	public void waitThenRun() {
		boolean d;
		synchronized (this) {
			if (!this.done) {
				try {
					this.wait(5000);
				} catch (InterruptedException e) {
					// ignore
				}
			}
			d = this.done;
		}
		if (!d) {
			// ui-thread seems unresponsive - so just run a little bit
			// more code on this thread.
			try {
				// uiRefresher is this same object. It is run again only when the UI thread never
				// finished it.
				owner.uiRefresher.run();
			} catch (Throwable t) {
				// ignore
			}
		}
	}

}
