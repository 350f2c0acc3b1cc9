/*
 * Handles uncaught exceptions for one thread and reports caught ones. On a crash it drops a
 * reserved buffer, refreshes the activity's views through UiViewCleaner, writes a stack-trace
 * report file and asks for its upload, then either launches the out-of-memory or reinstall screen
 * or passes the exception to the previous handler. report() records caught exceptions once per
 * stack-trace hash and keeps the newest one pending, so a later crash report includes it and
 * deletes its separate file. The last caught exception, its file path, the skipped count and the
 * current activity are static, shared by every instance.
 */
package game;

import android.app.Activity;
import android.view.InflateException;

import com.google.common.base.Strings;
import com.google.common.base.Throwables;

import dk.lantevik.trace.BadInstallException;

import java.io.File;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private final Thread.UncaughtExceptionHandler defaultHandler;
	private final boolean hasActivity;
	/**
	 * Stack-trace hashes already reported by report(), kept for the life of the process.
	 */
	static private HashSet<Integer> reportedCodes = new HashSet<Integer>();
	final UiViewCleaner uiRefresher;
	private static Throwable lastThrowable;
	private static int suppressedCount;
	private static String stacktraceFile;
	private static long threadId;

	static private Activity currentActivity;

	private static StringBuffer reportBuffer = new StringBuffer(30000);
	/*
	 * Memory reserve which is released when an exception is handled.
	 */
	static {
		reportBuffer.append("0");
	}

	final private static SimpleDateFormat fileDateFormat = new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss", Locale.US);

	/**
	 * Used when the handler can reach an activity: it needs one to post UiViewCleaner and the
	 * error screens. threadId is static, so each new handler overwrites it.
	 */
	public CrashHandler(Thread.UncaughtExceptionHandler defaultHandler, Activity activity, Thread thread) {
		this.defaultHandler = defaultHandler;
		setActivity(activity);
		hasActivity = true;
		uiRefresher = new UiViewCleaner(this);
		threadId = thread.getId();
	}

	public CrashHandler(Thread.UncaughtExceptionHandler defaultHandler, Thread thread) {
		this.defaultHandler = defaultHandler;
		activity = null;
		hasActivity = false;
		uiRefresher = null;
		threadId = thread.getId();
	}

	Activity getActivity() {
		return activity;
	}

	Activity activity;

	/**
	 * Also sets the static copy that writeReport reads, so reports mention whether the newest
	 * activity is finishing.
	 */
	void setActivity(Activity activity) {
		this.activity = activity;
		currentActivity = activity;
	}

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        try {
            try {
                boolean doDefaultExceptionHandling = true;
                String reportHint = "";
                String threadName = thread.getName();
                // When not in debug, exceptions on AdWorker threads are only logged and written
                // up. They never reach the previous handler, so that thread's failure does not end
                // the app.
                if (threadName.startsWith("AdWorker")) {
                    if (DeviceInfo.getInstance() == null
                            || !DeviceInfo.getInstance().debug) {
                        doDefaultExceptionHandling = false;
                    }
                    reportHint = "******** AdWorker thread thrown an exception, do not propagate out of thread and try to continue ********";
                }

                if (doDefaultExceptionHandling) {
                	// Drops the reserve before anything else allocates, so reporting has some
                	// memory left even after an OutOfMemoryError.
                	reportBuffer = null;
                    if (uiRefresher != null) {
                        // The cleaner runs on the UI thread while this thread waits up to 5
                        // seconds. If it has not finished by then, waitThenRun runs it here
                        // instead.
                        activity.runOnUiThread(uiRefresher);
                        uiRefresher.waitThenRun();
                    }
                }

                // Asks the VM to reclaim the freed reserve before logging and building the report.
                System.gc();
                System.gc();

                try {
                    Logger.error("FourPixels", "Crashed due to exception ", ex);
                } catch (Throwable e) {
                    // Probably OutOfMemoryError. ignore
                }

                // Only a handler with an activity can show the error screens, so without one both
                // flags stay false and the exception goes to the previous handler.
                boolean outOfMemory = hasActivity && isOutOfMemory(ex);
                boolean badInstall = hasActivity && (isBadInstall(ex) || isInflateError(ex)) ;
                try {
                    // The last argument marks reports for which one of the two screens is chosen
                    // below.
                    writeReport(ex, false, outOfMemory || badInstall, threadName, reportHint);
                } catch (Exception e) {
                    Logger.error("FourPixels", "Exception during exceptionHandling: ", e);
                    // A failure while writing the report goes to the previous handler, and
                    // handling then continues with the original exception.
                    defaultHandler.uncaughtException(thread, e);
                }

                if (doDefaultExceptionHandling) {
					if (outOfMemory) {
						Logger.info("FourPixels", "Trying to show our own error dialog delayed");
						showOutOfMemoryDialog(activity);
					} else if (badInstall) {
						Logger.info("FourPixels", "Trying to show our own error dialog delayed");
						showBadInstallDialog(activity);
					} else {
						defaultHandler.uncaughtException(thread, ex);
					}
				}
			} catch (Throwable t) {
				// If handling itself throws, the previous handler gets both the original exception
				// and the new one.
				defaultHandler.uncaughtException(thread, ex);
				defaultHandler.uncaughtException(thread, t);
			}
		} catch (Throwable fatal) {
			// Last resort when even the fallback throws: the process is killed, with exit code 10
			// as a backup.
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(10);
		}
	}

	/**
	 * Follows the cause chain. A RuntimeException caused by a BadInstallException returns true at
	 * the second step, and the chain ends when getCause() returns null.
	 */
	private boolean isBadInstall(Throwable ex) {
		if (ex instanceof BadInstallException) {
			return true;
		}
		Throwable cause = ex.getCause();
		if (cause != null) {
			return isBadInstall(cause);
		} else {
			return false;
		}
	}
	private boolean isInflateError(Throwable ex) {
		// An InflateException with an OutOfMemoryError in its chain is not counted, so memory
		// failures during inflation get the out-of-memory screen.
		if(ex instanceof InflateException && !isOutOfMemory(ex)){
			return true;
		}
		Throwable cause = ex.getCause();
		if (cause != null) {
			return isInflateError(cause);
		} else {
			return false;
		}
	}

	private boolean isOutOfMemory(Throwable ex) {
		if (ex instanceof OutOfMemoryError) {
			return true;
		}
		Throwable cause = ex.getCause();
		if (cause != null) {
			return isOutOfMemory(cause);
		} else {
			return false;
		}
	}

	public static void showOutOfMemoryDialog(Activity a) {
		reportBuffer = null;

		// Logging is wrapped because it can itself fail while memory is exhausted.
		try {
			if (Logger.verbose) {
				Logger.info("FourPixels", "Showing OutOfMemory dialog");
			}
		} catch (Throwable t) {
			// If we are out of memory, just ignore any logging errors
		}

		final Activity activity = a;
		activity.runOnUiThread(new OutOfMemoryLauncher(activity));
	}

	public static void showBadInstallDialog(Activity a) {
		if (Logger.verbose) {
			Logger.info("FourPixels", "Showing bad install dialog");
		}
		final Activity activity = a;
		activity.runOnUiThread(new ReinstallLauncher(activity));
	}
	/**
	 * When CrashReporter2 is installed, each exception goes to CrashReporter. Only the first
	 * exception with a given stack-trace hash gets a report file, and that file stays pending for
	 * the next report.
	 */
	public static void report(Throwable exception) {
		DeviceInfo deviceInfo = DeviceInfo.getInstance();
		if (CrashReporter2.isInstalled()) {
			CrashReporter.logException(exception);

			if (shouldReport(exception)) {
				reportBuffer = null;
				// some pre-emptive garbage-collection to hopefully make it
				// more likely that we have enough memory to upload our error
				System.gc();

				if (deviceInfo != null && !deviceInfo.isTestDevice) {

				}

				Logger.debug("FourPixels", "reporting caught exception " + exception);
				setLastThrowable(exception, writeReport(exception, true, false, "", ""));
			}
		}

		// On debug or test devices the caught exception is rethrown: RuntimeExceptions and Errors
		// unchanged, anything else wrapped in a RuntimeException.
		if (deviceInfo != null && (deviceInfo.debug || deviceInfo.isTestDevice)) {
			Throwables.propagateIfInstanceOf(exception, RuntimeException.class);
			Throwables.propagateIfInstanceOf(exception, Error.class);
			throw new RuntimeException(exception);
		}
	}

	//Don't log same crashes again
	private static synchronized boolean shouldReport(Throwable exception) {
		// Synchronized because the set is shared. Two different traces with the same hash count as
		// one, and only the first is written.
		int stacktraceCode = StackTraceUtils.hashStackTrace(exception);
		if (reportedCodes.contains(stacktraceCode)) {
			return false;
		} else {
			reportedCodes.add(stacktraceCode);
			return true;
		}
	}

	private static String writeReport(Throwable ex, boolean caught, boolean showedDialog, String threadName,
			String reportHint) {
		StringWriter sw = new StringWriter(1024);
		PrintWriter pw = new PrintWriter(sw);
		// Takes the same class lock as setLastThrowable, so the pending exception cannot change
		// while a report is being built.
		synchronized (CrashHandler.class) {
			if (caught) {
				if (showedDialog) {
					pw.append("************ Caught exception - shown OutOfMemory or BadInstall dialog: ************\n");
				} else {
					pw.append("************ Caught exception: ************\n");
				}
			} else {
				// A crash that follows a pending caught exception gets a different header, and the
				// pending trace is appended further down.
				if (lastThrowable != null) {
					pw.append("!!!!!!!!!!!! Crashed - Failed with exception after an exception was caught and handled ");
					if (showedDialog) {
						pw.append("(shown OutOfMemory or BadInstall dialog)");
					}
					pw.append("\n");
				} else {
					pw.append("!!!!!!!!!!!! Crashed");
					pw.append("\n");
				}
			}
			if (!Strings.isNullOrEmpty(threadName)) {
				// Remove numbering from the name so threads are grouped together
				threadName = threadName.replaceAll("[0-9]+", "X");
				pw.append("Thread name: '");
				pw.append(threadName);
				pw.append("'\n");
			}

			pw.append("Certificate: ");
			pw.append(AppSignature.computeSignatureHash(CrashReporter2.context));
			pw.append("\n");
			if (!Strings.isNullOrEmpty(reportHint)) {
				pw.append(reportHint);
				pw.append("\n");
			}

			if (currentActivity != null) {
				try {
					pw.append("### Activity.isFinishing()=");
					pw.append(Boolean.toString(currentActivity.isFinishing()));
					pw.append("\n");
				} catch (Throwable e) {
					pw.append("### unable to do sActivity.isFinishing(): ");
					e.printStackTrace(pw);
				}
			}
			ex.printStackTrace(pw);

			// The pending caught exception is merged into this report, its own file is deleted,
			// and it is cleared. suppressedCount grows with each merge and is printed in later
			// merges.
			if (lastThrowable != null) {
				Logger.debug("FourPixels", "Caught new exception (" + ex.getClass().getSimpleName()
						+ ") after handling previous exception: " + lastThrowable.getClass().getSimpleName());
				pw.append("\nCaught and attempted to handle exception");
				if (suppressedCount > 0) {
					pw.append(" (not showing " + suppressedCount + " other caught exceptions)");
				}
				pw.append(":\n");
				lastThrowable.printStackTrace(pw);

				// Delete the earlier report, its exception is included in this one
				try {
					new File(stacktraceFile).delete();
				} catch (Exception e) {
					// ignore
				}
				setLastThrowable(null, null);
				suppressedCount++;
			}
		}

		String filename;
		// SimpleDateFormat keeps mutable state and is not thread-safe, so the shared instance is
		// locked here. The millisecond suffix keeps apart files written within the same second.
		synchronized (fileDateFormat) {
			filename = DeviceInfo2.appPackage + "_v" + DeviceInfo2.versionCode + "_"
					+ fileDateFormat.format(new Date(System.currentTimeMillis())) + "_" + System.currentTimeMillis()
					+ ".stacktrace";
		}
		String fullPath = DeviceInfo2.filesPath + File.separator + filename;
		File parentFile = new File(DeviceInfo2.filesPath);
		// create parent folder for stacktrace file
		parentFile.mkdir();
		Logger.debug("FourPixels", "Writing unhandled exception to: " + fullPath + ", exception: " + ex.getClass().getName() +
				", caughtStatus=" + caught);

		StacktraceUploader.writeReport(sw, fullPath);
		// The upload is given the bare file name, while the file is written under the full path.
		CrashReporter2.uploadStacktraces(new String[] { filename });

		// report() stores this path with the exception, so the next report can delete the file
		// after merging it.
		return fullPath;
	}

	synchronized static void setLastThrowable(Throwable throwable, String path) {
		lastThrowable = throwable;
		stacktraceFile = path;
	}
}
