package com.calravik.retail.android.internal.util;

import android.os.AsyncTask;

/**
 * Runs an AsyncTask on the shared thread pool, so tasks run side by side instead of one after
 * another.
 */
public final class AsyncExecutor {

	private AsyncExecutor() {
	}

	@SafeVarargs
	public static <P> void execute(AsyncTask<P, ?, ?> task, P... params) {
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
	}
}
