package tv.huan.bluefriend.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Parses and formats the server's date strings, which all use DATE_FORMAT.
 */
public class DateUtil {
	public static final String TAG = DateUtil.class.getSimpleName();

	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

	/**
	 * In milliseconds, the unit of the time differences they divide.
	 */
	private static final long MINUTE = 60 * 1000L;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;

	private static SimpleDateFormat format(String pattern) {
		// A new instance per call, since SimpleDateFormat is not thread safe.
		return new SimpleDateFormat(pattern, Locale.CHINA);
	}

	private static Date parse(String time) throws ParseException {
		// SimpleDateFormat cannot take null, so null becomes a ParseException that callers already
		// handle.
		if (time == null) {
			throw new ParseException("null date", 0);
		}
		return format(DATE_FORMAT).parse(time);
	}

	/**
	 * A server time as seen from now: "刚刚" within a minute, "N分钟前" within an hour, "N小时前"
	 * within a day, otherwise "MM-dd HH:mm" in the current year and "yyyy-MM-dd HH:mm" before it.
	 * null gives null.
	 */
	public static String getTime(String time) throws ParseException {
		if (time == null) {
			return null;
		}
		return parseDateDuring(parse(time));
	}

	/**
	 * How long ago date was, in the words getTime uses.
	 */
	public static String parseDateDuring(Date date) {
		// A future date gives a negative diff, which is below MINUTE and shows as "刚刚".
		long diff = System.currentTimeMillis() - date.getTime();
		if (diff < MINUTE) {
			return "刚刚";
		}
		if (diff < HOUR) {
			// Integer division rounds down: 119 seconds gives "1分钟前".
			return diff / MINUTE + "分钟前";
		}
		if (diff < DAY) {
			return diff / HOUR + "小时前";
		}
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		// Compares calendar years in the default time zone, so a date from last December shows its
		// year.
		if (then.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)) {
			return format("MM-dd HH:mm").format(date);
		}
		return format("yyyy-MM-dd HH:mm").format(date);
	}

	/**
	 * The date a server time names; the current time when it cannot be parsed.
	 */
	public static Date parseStringToDate(String time) {
		try {
			return parse(time);
		} catch (ParseException e) {
			LogUtil.e(TAG, "parseStringToDate: " + e.getMessage());
			// Bad or null input gives now, so callers cannot tell it from a real current time.
			return new Date();
		}
	}

	/**
	 * A server time rewritten in the given pattern, e.g. "yyyy-MM-dd"; null when it cannot be
	 * parsed.
	 */
	public static String getTimeByFormat(String time, String pattern) {
		try {
			// The pattern is compiled before the time is parsed; a bad pattern throws
			// IllegalArgumentException, which is not caught here.
			return format(pattern).format(parse(time));
		} catch (ParseException e) {
			LogUtil.e(TAG, "getTimeByFormat: " + e.getMessage());
			return null;
		}
	}

	/**
	 * The current time in DATE_FORMAT.
	 */
	public static String getCurrentTime() {
		return format(DATE_FORMAT).format(new Date());
	}

	/**
	 * Today's date, the first ten characters of DATE_FORMAT ("yyyy-MM-dd").
	 */
	public static String get10TimeStr() {
		return format("yyyy-MM-dd").format(new Date());
	}

	/**
	 * Whole minutes from start to end; an empty or null start means now. 0 when a time cannot be
	 * parsed.
	 */
	public static long getMinutes(String start, String end) {
		try {
			// Division truncates toward zero: 90 s gives 1, and a past end gives a negative count.
			return (parse(end).getTime() - startMillis(start)) / MINUTE;
		} catch (ParseException e) {
			LogUtil.e(TAG, "getMinutes: " + e.getMessage());
			return 0;
		}
	}

	/**
	 * The time left from start to end as {days, hours, minutes}; an empty or null start means now.
	 * A past end, or one that cannot be parsed, gives {"0", "0", "0"}.
	 */
	public static String[] getHourAndMinutes(String start, String end) {
		long diff = 0;
		try {
			diff = parse(end).getTime() - startMillis(start);
		} catch (ParseException e) {
			LogUtil.e(TAG, "getHourAndMinutes: " + e.getMessage());
		}
		// A past end is clamped to zero so no part is negative.
		if (diff < 0) {
			diff = 0;
		}
		// 90061000 ms (1 day 1 h 1 min 1 s) gives {"1", "1", "1"}; seconds are dropped.
		return new String[] { String.valueOf(diff / DAY), String.valueOf(diff % DAY / HOUR),
				String.valueOf(diff % HOUR / MINUTE) };
	}

	private static long startMillis(String start) throws ParseException {
		// Only null or "" means now; a blank "  " is parsed and fails.
		if (start == null || start.length() == 0) {
			return System.currentTimeMillis();
		}
		return parse(start).getTime();
	}

	/**
	 * True when cur lies between start and end, both included; false when a time cannot be parsed.
	 */
	public static boolean isDuring(String cur, String start, String end) {
		try {
			long c = parse(cur).getTime();
			// When cur is before start, end is never parsed, so a bad end then gives false without
			// a log.
			return c >= parse(start).getTime() && c <= parse(end).getTime();
		} catch (ParseException e) {
			LogUtil.e(TAG, "isDuring: " + e.getMessage());
			return false;
		}
	}

	/**
	 * True when now is before time; false when it is not or time cannot be parsed.
	 */
	public static boolean isBefore(String time) {
		try {
			return System.currentTimeMillis() < parse(time).getTime();
		} catch (ParseException e) {
			LogUtil.e(TAG, "isBefore: " + e.getMessage());
			return false;
		}
	}

	/**
	 * Creation time of a recorded song as "yyyy-MM-dd HH:mm".
	 */
	public static String getVoiceCreatedTime(String time) throws ParseException {
		// null throws ParseException here, while getTime returns null for it.
		return format("yyyy-MM-dd HH:mm").format(parse(time));
	}

	/**
	 * Month and day of a server time, "MM-dd".
	 */
	public static String getMonthDay(String time) throws ParseException {
		return format("MM-dd").format(parse(time));
	}
}
