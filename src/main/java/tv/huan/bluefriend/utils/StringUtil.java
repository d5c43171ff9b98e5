package tv.huan.bluefriend.utils;

/**
 * String helpers.
 */
public class StringUtil {

	/**
	 * True for null or "".
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * Shows a count as is below ten thousand and in units of 万 with one decimal from there, e.g.
	 * 12345 gives "1.2万".
	 */
	public static String unifyUnit(int num) {
		if (num < 10000) {
			return String.valueOf(num);
		}
		// Locale.US keeps '.' as the separator, and %.1f rounds: 99999 gives "10.0万".
		return String.format(java.util.Locale.US, "%.1f万", num / 10000.0);
	}
}
