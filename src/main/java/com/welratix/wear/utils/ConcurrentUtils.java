package com.welratix.wear.utils;

import android.os.AsyncTask;

/**
 * Multi-thread and Concurrency utility class.
 */
public class ConcurrentUtils {

	private ConcurrentUtils() { }

	/**
	 * It runs an AsyncTask on the default executor of AsyncTask.
	 * @param asyncTask the asyncTask to be executed
	 */
	@SafeVarargs
	public static <P> void execute(AsyncTask<P, ?, ?> asyncTask, P... params) {
		// The default executor runs tasks one at a time, in submission order.
		asyncTask.execute(params);
	}

	/**
	 * It runs an AsyncTask in parallel fashion.
	 * AsyncTasks are executed in a Thread Pool.
	 * @param asyncTask the asyncTask to be executed
	 */
	@SafeVarargs
	public static <P> void parallelExecute(AsyncTask<P, ?, ?> asyncTask, P... params) {
		// Tasks may run concurrently and finish in any order.
		asyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
