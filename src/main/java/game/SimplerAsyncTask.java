/*
 * Lets subclasses run runInBackground off the UI thread and receive the result in onResult, tied
 * to an optional activity. Each execute method records the activity and whether one was given,
 * offers it as the shared foreground activity, and then hands the single SimplerAsyncTaskWorker to
 * the network, computation or serial executor from AsyncTaskSdk11. The worker calls onPrepare and
 * runInBackground, then onResult or onCancel, and skips delivery when an attached activity is
 * finishing. An AsyncTask can be executed only once, so each instance can be started only once.
 */
package game;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.SystemClock;

import dk.lantevik.androidapi11.AsyncTaskSdk11;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/*
 * Wraps an AsyncTask and only delivers results while the attached activity is still alive.
 */
public abstract class SimplerAsyncTask<Params, Result> {

	/**
	 * Created together with this object. cancel, getStatus, isCancelled and both result getters
	 * all delegate to it.
	 */
	final SimplerAsyncTaskWorker task = new SimplerAsyncTaskWorker(this);

	public final void executeNetwork(final Activity activity, final Params... args) {
		executeNetworkInternal(activity, args);
	}

	protected void onResult(final Result result) {
	}

	/**
	 * Runs on an executor thread, called from the worker's doInBackground; its return value is
	 * passed to onResult.
	 */
	protected abstract Result runInBackground(final Params... args);

	/**
	 * Called before the background work starts.
	 */
	protected void onPrepare() {
	}

	/**
	 * Called when the task is cancelled while its activity is still alive.
	 */
	protected void onCancel() {
	}

	/**
	 * Shared by all tasks. The worker posts results to this activity's UI thread when it has to
	 * switch threads.
	 */
	static Activity uiActivity;
	static final boolean debugEnabled = Logger.debugEnabled;
	static final boolean verboseEnabled = DeviceInfo.getInstance().debug;

	/**
	 * Null for the WithoutActivity variants. deliverResult and onCancelled read it.
	 */
	Activity activity;
	/**
	 * Whether an activity was attached when the task was started.
	 */
	boolean attached;
	/**
	 * Used only in log messages; the worker treats null as an empty tag.
	 */
	String tag;

	/**
	 * Runs on the network executor without an attached activity.
	 *
	 * @param args
	 */
	public final void executeNetworkWithoutActivity(final Params... args) {
		executeNetworkInternal(null, args);
	}

	private final void executeNetworkInternal(final Activity activity, final Params... args) {
		DebugAsserts.check(activity == null || !activity.isFinishing());
		if (debugEnabled) {
			logExecutorStats((ThreadPoolExecutor) AsyncTaskSdk11.networkExecutor);
		}
		// The activity must be attached first: AsyncTask calls onPreExecute on the calling thread
		// during execute, and later callbacks read activity and attached.
		attachActivity(activity);
		AsyncTaskSdk11.executeOnExecutor(task, AsyncTaskSdk11.networkExecutor, args);
	}

	public final void executeComputation(final Activity activity, final Params... args) {
		executeComputationInternal(activity, args);
	}

	public final void executeComputationWithoutActivity(final Params... args) {
		executeComputationInternal(null, args);
	}

	private final void executeComputationInternal(final Activity activity, final Params... args) {
		DebugAsserts.check(activity == null || !activity.isFinishing());
		if (debugEnabled) {
			logExecutorStats((ThreadPoolExecutor) AsyncTaskSdk11.computationExecutor);
		}
		attachActivity(activity);
		AsyncTaskSdk11.executeOnExecutor(task, AsyncTaskSdk11.computationExecutor, args);
	}

	private static void logExecutorStats(ThreadPoolExecutor exec) {
		if (exec != null) {
			Logger.debug("FourPixels", "AsyncTask: " + exec + "," + "active" + exec.getActiveCount() + "," + "completed" + exec.getCompletedTaskCount() + ","
					+ "core" + exec.getCorePoolSize() + "," + "largest" + exec.getLargestPoolSize() + "," + "max" + exec.getMaximumPoolSize() + "," + "pool" + exec.getPoolSize() + ","
					+ "taskCount" + exec.getTaskCount());
		}
	}

	/**
	 * Runs a bare Runnable on the network executor, with no activity, hooks or result.
	 */
	public static final void runOnNetworkExecutor(final Runnable r) {
		if (debugEnabled) {
			logExecutorStats((ThreadPoolExecutor) AsyncTaskSdk11.networkExecutor);
		}
		AsyncTaskSdk11.executeOnExecutor(AsyncTaskSdk11.networkExecutor, r);
	}

	/**
	 * Runs on the serial executor.
	 *
	 * @param activity
	 * @param args
	 */
	public final void executeSerial(final Activity activity, final Params... args) {
		// Unlike the other execute methods, this one skips the finishing-activity assertion and
		// the executor logging.
		attachActivity(activity);
		AsyncTaskSdk11.executeOnSerialExecutor(task, args);
	}

	/**
	 * Keeps the current foreground activity while it is alive, and a null argument never replaces
	 * it. Example: while A is live, offering B changes nothing; once A is finishing, B takes its
	 * place.
	 */
	public static void setForegroundActivity(final Activity activity) {
		if (activity != null && (uiActivity == null || uiActivity.isFinishing())) {
			uiActivity = activity;
		}
	}

	private void attachActivity(Activity activity) {
		this.activity = activity;
		setForegroundActivity(activity);

		// deliverResult reads activity only when attached is true, so the two fields are set
		// together here.
		attached = activity != null;
	}

	public final void cancel(final boolean mayInterrupt) {
		task.cancel(mayInterrupt);
	}

	public final AsyncTask.Status getStatus() {
		return task.getStatus();
	}

	public final boolean isCancelled() {
		return task.isCancelled();
	}

	/**
	 * Blocks until the worker finishes. The unchecked cast relies on runInBackground having
	 * returned a Result.
	 */
	@SuppressWarnings("unchecked")
	public final Result getResult() throws InterruptedException, ExecutionException {
		return (Result) task.get();
	}

	@SuppressWarnings("unchecked")
	public final Result getResultWithTimeout(long timeout, TimeUnit unit) throws InterruptedException, ExecutionException, TimeoutException {
		return (Result) task.get(timeout, unit);
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	/**
	 * Taken when the object is constructed, not when it is executed. The worker compares it with
	 * the moment its background work starts.
	 */
	final long startTime = SystemClock.uptimeMillis();
}
