/*
 * Forwards each call to the android.util.Log method of the same level, passing the message through
 * String.valueOf so a null msg is logged as the text "null"; the Throwable variants also hand tr
 * to Log for its stack trace.
 */
package tv.huan.bluefriend.utils;

import android.util.Log;

/**
 * Thin wrapper around android.util.Log used throughout the app.
 */
public class LogUtil {

	public static void v(String tag, String msg) {
		Log.v(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void d(String tag, String msg, Throwable tr) {
		Log.d(tag, String.valueOf(msg), tr);
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg, Throwable tr) {
		Log.e(tag, String.valueOf(msg), tr);
	}
}
