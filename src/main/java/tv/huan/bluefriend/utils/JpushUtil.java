package tv.huan.bluefriend.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.regex.Pattern;

/**
 * Helpers for the push chat: tag checks, network state and toasts from any thread.
 */
public class JpushUtil {

	/**
	 * Tags and aliases may hold letters, digits, Chinese characters, '_', '-', '@', '!', '#', '$',
	 * '&', '*', '+', '=', '.' and '|'.
	 */
	private static final Pattern TAG_ALIAS = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_\\-@!#$&*+=.|]+$");

	public static boolean isEmpty(String s) {
		// Whitespace-only strings count as empty here, unlike StringUtil.isEmpty.
		return s == null || s.trim().length() == 0;
	}

	public static boolean isValidTagAndAlias(String s) {
		// The pattern needs at least one character, so "" is invalid; there is no length limit.
		return s != null && TAG_ALIAS.matcher(s).matches();
	}

	/**
	 * True when an active network is connected.
	 */
	public static boolean isConnected(Context context) {
		ConnectivityManager conn = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network this is null, reported as not connected.
		NetworkInfo info = conn.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * Shows a short toast on the main thread, so push callbacks on other threads can call it.
	 */
	public static void showToast(final String toast, final Context context) {
		// Posted even from the main thread, so the toast always appears after the current
		// main-thread work.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(context, toast, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
