package tv.huan.music.recording.utils;

import java.util.Locale;

/**
 * Formats play and record times.
 */
public class TimeFormat {

	/**
	 * Milliseconds as "mm:ss", e.g. 65000 gives "01:05"; minutes go past 59 rather than adding
	 * hours.
	 */
	public static String timeFormat(int millis) {
		// Integer division drops the part below a second, so 65999 also gives "01:05".
		int seconds = millis / 1000;
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}
}
