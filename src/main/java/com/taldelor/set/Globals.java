package com.taldelor.set;

import android.util.Log;

/**
 * Logging shared by the voice-channel classes. The tag is the simple class name of the object that
 * logs, so each class filters on its own.
 */
public class Globals {

	private static String tag(Object source) {
		return source == null ? "Taldelor" : source.getClass().getSimpleName();
	}

	public static void logDebug(Object source, String message) {
		Log.d(tag(source), message);
	}

	public static void logInfo(Object source, String message) {
		Log.i(tag(source), message);
	}

	public static void logWarn(Object source, String message) {
		Log.w(tag(source), message);
	}

	public static void logError(Object source, String message) {
		Log.e(tag(source), message);
	}

	public static void logError(Object source, String message, Throwable error) {
		Log.e(tag(source), message, error);
	}
}
