package dk.lantevik.androidapi11;

import android.os.AsyncTask;

import com.google.common.util.concurrent.ThreadFactoryBuilder;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AsyncTaskSdk11 {
	/**
	 * Network work mostly waits, so it gets a thread per pending task; computation is limited to
	 * one thread per core. The workers do not keep the process alive.
	 */
	public static final Executor networkExecutor = Executors.newCachedThreadPool(new ThreadFactoryBuilder().setDaemon(true).build());
	public static final Executor computationExecutor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors(), new ThreadFactoryBuilder().setDaemon(true).build());

	@SuppressWarnings("unchecked")
	public static void executeOnExecutor(AsyncTask task, Executor executor, Object... args) {
		task.executeOnExecutor(executor, args);
	}

	public static void executeOnExecutor(Executor executor, Runnable runnable) {
		executor.execute(runnable);
	}

	@SuppressWarnings("unchecked")
	public static void executeOnSerialExecutor(AsyncTask task, Object... args) {
		task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, args);
	}
}
