/*
 * Process-wide singleton that logs each uncaught exception, then passes it to whatever default
 * handler was installed before start.
 */
package cn.com.belterix.sunreading.utils;

import android.content.Context;
import android.util.Log;

/**
 * 未捕获异常处理：记录日志后交给系统默认处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

	private static final String TAG = "CrashHandler";
	private static CrashHandler instance;
	private Thread.UncaughtExceptionHandler defaultHandler;

	private CrashHandler() {
	}

	public static synchronized CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void start(Context context) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// Skipping when this handler is already installed stops a second start from saving it as
		// its own delegate, which would recurse forever.
		if (current != this) {
			defaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e(TAG, "uncaught exception in " + thread.getName(), ex);
		// With no earlier handler, the exception is only logged.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
