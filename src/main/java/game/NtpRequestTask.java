/*
 * Runs an SNTP request on a background thread and returns a Date holding the corrected server
 * time, or null when the request fails. onResult hands non-null dates to the optional listener.
 * The time the request took is recorded in elapsedMillis.
 */
package game;

import android.os.SystemClock;

import java.util.Date;

public class NtpRequestTask extends SimplerAsyncTask<Void, Date> {

    private final String host;
    private final int timeoutMillis;
    /**
     * Written on the background thread, so volatile makes it visible to other threads.
     */
    private volatile long elapsedMillis;
    private final TimeListener listener;

    public NtpRequestTask(String host, int timeoutMillis) {
        this(host, timeoutMillis, null);
    }

    public NtpRequestTask(String host, int timeoutMillis, TimeListener listener) {
        this.host = host;
        this.timeoutMillis = timeoutMillis;
        this.listener = listener;
    }

    @Override
    protected Date runInBackground(Void... nothing) {
        long start = SystemClock.uptimeMillis();
        try {
            SntpClient requestTime = new SntpClient();
            // getClockOffset holds the absolute corrected time in milliseconds, not an offset, so
            // it can be wrapped in a Date directly.
            return requestTime.requestTime(host, timeoutMillis) ? new Date(
                    requestTime.getClockOffset()) : null;
        } finally {
            // Runs in finally, so the time is recorded even when the request throws.
            long end = SystemClock.uptimeMillis();
            elapsedMillis = end - start;
        }
    }

    @Override
    protected void onResult(Date result) {
        super.onResult(result);
        if (listener != null && result != null) {
            listener.onTimeReceived(result);
        }
    }

}
