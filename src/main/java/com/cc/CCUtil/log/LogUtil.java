/*
 * Sends messages to android.util.Log at five levels, filtered by one static threshold that
 * setLogLevel sets. The many short-named methods all lead into log, debug, info, warn and error.
 * String.valueOf turns a null message into the text "null".
 */
package com.cc.CCUtil.log;

import android.util.Log;

/**
 * Level-filtered logging over android.util.Log. Messages below the set level are dropped.
 */
public final class LogUtil {

	public enum LogLevel {
		VERBOSE, DEBUG, INFO, WARNING, ERROR
	}

	private static final String DEFAULT_TAG = "CCUtil";

	/**
	 * VERBOSE, the lowest ordinal, so everything is logged until setLogLevel raises the level.
	 */
	private static LogLevel logLevel = LogLevel.VERBOSE;

	private LogUtil() {
	}

	public static void setLogLevel(LogLevel level) {
		logLevel = level;
	}

	private static boolean allowed(LogLevel level) {
		// Compares enum order: with the level at INFO, info, warn and error pass, while log and
		// debug are dropped.
		return level.ordinal() >= logLevel.ordinal();
	}

	public static void log(String msg) {
		log(DEFAULT_TAG, msg);
	}

	public static void log(String tag, String msg) {
		if (allowed(LogLevel.VERBOSE)) {
			Log.v(tag, String.valueOf(msg));
		}
	}

	public static void logWithTag(String tag, String msg) {
		log(tag, msg);
	}

	public static void print(String tag, String msg) {
		debug(tag, msg);
	}

	public static void debug(String tag, String msg) {
		if (allowed(LogLevel.DEBUG)) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void i(String tag, String msg) {
		info(tag, msg);
	}

	public static void info(String tag, String msg) {
		if (allowed(LogLevel.INFO)) {
			Log.i(tag, String.valueOf(msg));
		}
	}

	public static void warn(String tag, String msg) {
		if (allowed(LogLevel.WARNING)) {
			Log.w(tag, String.valueOf(msg));
		}
	}

	public static void error(String tag, String msg) {
		// A null throwable logs only the message.
		error(tag, msg, null);
	}

	public static void error(String tag, String msg, Throwable t) {
		if (allowed(LogLevel.ERROR)) {
			Log.e(tag, String.valueOf(msg), t);
		}
	}

	public static void error(Throwable t) {
		// The throwable's toString becomes the message, and its stack trace is logged under the
		// default tag.
		error(DEFAULT_TAG, String.valueOf(t), t);
	}

	public static void e(String tag, Throwable t) {
		error(tag, String.valueOf(t), t);
	}

	public static void exception(Throwable t) {
		error(t);
	}

	public static void logException(Throwable t) {
		error(t);
	}

	public static void logError(Throwable t) {
		error(t);
	}
}
