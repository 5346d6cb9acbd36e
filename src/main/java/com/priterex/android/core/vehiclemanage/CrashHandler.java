/*
 * Installs itself as the default uncaught-exception handler while keeping the handler that was set
 * before. On a crash it writes the stack trace to the log, then passes the crash on to that
 * earlier handler.
 */
package com.priterex.android.core.vehiclemanage;

import android.content.Context;
import android.util.Log;

/**
 * The process's handler for uncaught exceptions: logs the crash, then hands it on to the
 * system's handler.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	/**
	 * Must run before any crash reaches this handler, because the log line reads mContext.
	 */
	public void init(Context context) {
		mContext = context;
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		if (mDefaultHandler != this) {
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("CrashHandler", "uncaught exception in " + thread.getName() + " of " + mContext.getPackageName(), ex);
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
