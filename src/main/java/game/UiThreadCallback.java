/*
 * Carries a worker's result to the UI thread and delivers it there through the worker's
 * deliverResult.
 */
package game;

class UiThreadCallback implements Runnable {
	
	final SimplerAsyncTaskWorker task;
	final String status;
	final Object result;
	
	UiThreadCallback(SimplerAsyncTaskWorker task, String msg, Object result) {
		super();
		this.task = task;
		this.status = msg;
		this.result = result;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void run() {
		// Running off the UI thread is reported to CrashHandler, but the result is still
		// delivered.
		if (!ThreadChecker.isOnUiThread()) {
			IllegalStateException exc = new IllegalStateException("BAD STILL Not UI thread: " + Thread.currentThread().getName() + status + ", running class: "
					+ task.owner.getClass().getName());
			CrashHandler.report(exc);
		}
		task.deliverResult(result);
	}
}
