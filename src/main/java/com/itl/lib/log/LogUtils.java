/*
 * log writes at info level under the caller's tag. Both exception methods write at error level,
 * with the stack trace, under the fixed tag.
 */
package com.itl.lib.log;

import android.util.Log;

/**
 * Logging to logcat.
 */
public class LogUtils {

	private static final String TAG = "itl";

	public static void log(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void logException(Throwable t) {
		Log.e(TAG, String.valueOf(t), t);
	}

	public static void logError(Throwable t) {
		Log.e(TAG, String.valueOf(t), t);
	}
}
