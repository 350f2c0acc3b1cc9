package game;

import android.text.format.DateUtils;

import com.google.common.collect.Lists;

import dk.lantevik.views.GameEventActivity;

import java.util.Date;
import java.util.List;

/**
 * Attempts a sync on construction and on every resume, subject to the throttles below.
 */
public class NtpTimeSync extends EmptyGameListener {
	
	private boolean synced;
	private long lastSyncMillis;
	private long lastAttemptMillis;
	private NtpRequestTask task;

	// Minimum time since the last successful sync before syncing again
	private int syncIntervalMillis = (int) (5 * DateUtils.MINUTE_IN_MILLIS);

	// Attempt at earliest once per hour
	private final int minIntervalMillis = (int) DateUtils.HOUR_IN_MILLIS;

	private final List<TimeListener> listeners = Lists.newArrayList();

	private Date ntpTime;

	public NtpTimeSync(GameEventActivity activity) {
		this(activity, null);
	}

	public NtpTimeSync(GameEventActivity activity, TimeListener listener) {
		if (listener != null) {
			listeners.add(listener);
		}
		maybeSync();
		activity.addLifecycleListener(this);
	}

	/**
	 * Makes attempt to do the sync if the sync interval is due.
	 */
	public final void maybeSync() {
		// Must run on the UI thread, because task is read and written here without the lock.
		ThreadChecker.assertOnUiThread();
		long now = now();
		long interval;
		long lastSync;
		long lastAttempt;
		synchronized (this) {
			interval = syncIntervalMillis;
			lastSync = lastSyncMillis;
			lastAttempt = lastAttemptMillis;
		}

		// A task started more than an hour ago is past its socket timeout and no longer running.
		if (task != null && now - lastAttempt > minIntervalMillis) {
			task = null;
		}

		// Every gate must pass: 5 minutes since the last success, an hour since the last attempt,
		// and no task running. On the first call, both timestamps are 0, so the sync starts
		// immediately.
		if (now - lastSync > interval && now - lastAttempt > minIntervalMillis && task == null) {
			String host = System.getProperty("ntp.host", "pool.ntp.org");
			// Uses a 60 s socket timeout.
			task = new NtpRequestTask(host, 60000, new NtpSyncListener(this));
			task.executeNetworkWithoutActivity(new Void[0]);
			synchronized (this) {
				// Recorded when the attempt starts, so a failed request still counts toward the
				// hourly limit.
				lastAttemptMillis = now;
			}
		}
	}

	/**
	 * Handles a received SNTP time and passes it on to the listeners.
	 */
	final void handleSyncResult(Date res) {
		if (Logger.verbose) {
			Logger.info("FourPixels", "SNTP time received: " + res.toString());
		}
		long now = now();
		List<TimeListener> listeners;
		synchronized (this) {
			ntpTime = res;
			synced = true;
			lastSyncMillis = now;
			// Listeners are copied under the lock and called outside it, so a listener can call
			// back into this object.
			listeners = Lists.newArrayList(this.listeners);
		}
		task = null;
		for (TimeListener listener : listeners) {
			listener.onTimeReceived(res);
		}
	}

	public synchronized boolean isSynced() {
		return synced;
	}

	/**
	 * @return the date only if sync has succeeded. Null otherwise.
	 */
	public synchronized Date getNtpTime() {
		return ntpTime;
	}

	private static long now() {
		return System.currentTimeMillis();
	}

	@Override
	public void onResume() {
		maybeSync();
	}
}
