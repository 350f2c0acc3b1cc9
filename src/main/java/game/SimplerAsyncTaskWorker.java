/*
 * Adapts SimplerAsyncTask to AsyncTask: each lifecycle callback forwards to the owner, adding
 * logging and activity checks. onPostExecute either delivers the result at once or posts a
 * UiThreadCallback to the shared foreground activity. That callback later calls deliverResult on
 * the UI thread.
 */
package game;

import android.os.AsyncTask;
import android.os.SystemClock;

class SimplerAsyncTaskWorker extends AsyncTask<Object, Object, Object> {

	final SimplerAsyncTask owner;

	SimplerAsyncTaskWorker(SimplerAsyncTask owner) {
		this.owner = owner;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected Object doInBackground(Object... args) {
		if (SimplerAsyncTask.verboseEnabled) {
			// The time is measured from the owner's construction, so a long wait before execution
			// also triggers this message.
			if (SystemClock.uptimeMillis() - owner.startTime > 5000) {
				Logger.debug("FourPixels", "ThreadPool exhausted? Took " + (SystemClock.uptimeMillis() - owner.startTime) + "ms to start background thread, are we low on free threads?");
			}
		}
		String tag = owner.tag != null ? owner.tag : "";
		if (SimplerAsyncTask.debugEnabled) {
			Logger.info("FourPixels", "AsyncTask '" + tag + "', " +
					getClass().getName() + " Executing on thread: " + Thread.currentThread().getName() + ":" + Thread.currentThread().getId());
		}
		return owner.runInBackground(args);
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onPostExecute(Object result) {
		String tag = owner.tag != null ? owner.tag : "";
		if (DeviceInfo.getInstance().debug) {
			Logger.debug("FourPixels", "SimplerAsyncTask.onPostExecute " + tag);
		}

		// && binds tighter than ||. The result is delivered directly in non-debug builds on SDK 13
		// and up, or whenever this is already the UI thread; otherwise it is handed to the UI
		// thread.
		if (!DeviceInfo.getInstance().debug && AndroidVersion.sdkVersion >= 13 || ThreadChecker.isOnUiThread()) {
			deliverResult(result);
		} else {
			// Hand the result over to the UI thread of the foreground activity, if there is one
			String msg;
			if (owner.activity != null) {
				msg = ", Sending to UI-thread";
			} else {
				msg = ", Running on wrong thread";
			}
			Logger.log(owner, "onPostExecute - " + msg);

			if (SimplerAsyncTask.uiActivity != null) {
				SimplerAsyncTask.uiActivity.runOnUiThread(new UiThreadCallback(this, msg, result));
			} else {
				deliverResult(result);
			}
		}
	}

	@SuppressWarnings("unchecked")
	final void deliverResult(Object result) {
		// Delivers when no activity was attached, or when the attached one is not finishing.
		// attached is checked first because activity is null exactly when attached is false.
		if (!owner.attached || !owner.activity.isFinishing()) {
			String tag = owner.tag != null ? owner.tag : "";
			if (DeviceInfo.getInstance().debug) {
				Logger.debug("FourPixels", "SimplerAsyncTask.actualonPostExecute " + tag);
			}
			owner.onResult(result);
		}
	}

	@Override
	protected void onPreExecute() {
		owner.onPrepare();
	}

	@Override
	protected void onCancelled() {
		// Tasks started without an activity never receive onCancel.
		if (owner.activity != null && !owner.activity.isFinishing()) {
			owner.onCancel();
		}
	}
}
