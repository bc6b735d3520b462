/*
 * Logs every uncaught exception with the thread name under tag GloableException, then passes it on
 * to the handler that was the default when this object was built; if there was none, handling
 * stops after logging.
 */
package com.cq.wsj.beancare;

import android.util.Log;

/**
 * 全局未捕获异常处理：记录崩溃信息后交给原来的默认处理器
 */
public class GloableException implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "GloableException";

	private final Thread.UncaughtExceptionHandler defaultHandler;

	public GloableException() {
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in thread " + thread.getName(), ex);
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
