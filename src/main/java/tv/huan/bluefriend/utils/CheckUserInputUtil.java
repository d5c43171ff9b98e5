package tv.huan.bluefriend.utils;

/**
 * Tells which kind of login name the user typed.
 */
public class CheckUserInputUtil {

	/**
	 * "email" for an e-mail address (name@domain.tld), "phone" for an
	 * 11-digit mobile number starting with 1, otherwise "username".
	 */
	public static String getType(String input) {
		if (input != null) {
			// matches() needs the whole input to match, so leading or trailing spaces give
			// "username".
			if (input.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+")) {
				return "email";
			}
			if (input.matches("1\\d{10}")) {
				return "phone";
			}
		}
		return "username";
	}
}
