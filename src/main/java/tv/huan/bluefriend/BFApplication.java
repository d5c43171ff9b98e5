package tv.huan.bluefriend;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.UUID;

/**
 * The application. Holds the application context for code without one, and the values of the
 * user's session (login, profile, bindings, points, flags, stored app version), which are kept in
 * SharedPreferences so a restart remembers them.
 */
public class BFApplication extends Application {
	public static final String TAG = BFApplication.class.getSimpleName();

	/**
	 * Build flavour; "TEST" sends requests to the staging server instead of Constant.DEFAULT_URL.
	 */
	public static String PLATFORM = "RELEASE";

	/**
	 * Set when the microblog feed should reload on its next resume.
	 */
	public static boolean refresh = false;

	/**
	 * Index of the main menu tab to show.
	 */
	public static int viewIndex = 0;

	/**
	 * Every session value lives in this one file. Renaming the file or a key loses what existing
	 * installs stored.
	 */
	private static final String PREFS_NAME = "bluefriend";
	private static final String KEY_USERNAME = "username";
	private static final String KEY_NICKNAME = "nickname";
	private static final String KEY_AVATAR = "avatar";
	private static final String KEY_EMAIL = "email";
	private static final String KEY_PHONE = "phone";
	private static final String KEY_USERLEVEL = "userlevel";
	private static final String KEY_TOKEN = "token";
	private static final String KEY_POINT = "point";
	private static final String KEY_LOGIN_TYPE = "loginType";
	private static final String KEY_BINDING_SINA = "bindingSina";
	private static final String KEY_BINDING_TENCENT = "bindingTencent";
	private static final String KEY_BINDING_WECHAT = "bindingWechat";
	private static final String KEY_HAS_MESSAGE = "hasMessage";
	private static final String KEY_SERVICE_DATE = "serviceDate";
	private static final String KEY_APP_VERSION = "appVersion";
	private static final String KEY_USER_JPUSH = "userJPush";
	private static final String KEY_UUID = "uuid";

	/**
	 * Set in onCreate. Every static helper below dereferences it, so none may run before the
	 * application is created.
	 */
	private static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
		// Done once here so the image loader is ready before any screen loads an image.
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
	}

	public static Context getContext() {
		return context;
	}

	public static Resources getAppResources() {
		return context.getResources();
	}

	/**
	 * Looked up on every call rather than cached.
	 */
	private static SharedPreferences prefs() {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private static String getString(String key, String defValue) {
		return prefs().getString(key, defValue);
	}

	/**
	 * null removes the value.
	 */
	private static void putString(String key, String value) {
		// commit writes to disk before returning, so a restart right after still sees the value.
		// It also blocks the calling thread for the write.
		prefs().edit().putString(key, value).commit();
	}

	private static boolean getBoolean(String key, boolean defValue) {
		// The caller's default is returned while the key was never stored.
		return prefs().getBoolean(key, defValue);
	}

	private static void putBoolean(String key, boolean value) {
		// Same synchronous commit as putString.
		prefs().edit().putBoolean(key, value).commit();
	}

	public static String getUsername() {
		// null until a username is stored.
		return getString(KEY_USERNAME, null);
	}

	public static void setUsername(String username) {
		putString(KEY_USERNAME, username);
	}

	public static String getNickname() {
		return getString(KEY_NICKNAME, null);
	}

	public static void setNickname(String nickname) {
		putString(KEY_NICKNAME, nickname);
	}

	public static String getUserAvatar() {
		return getString(KEY_AVATAR, null);
	}

	public static void setUserAvatar(String avatar) {
		putString(KEY_AVATAR, avatar);
	}

	public static void setEmail(String email) {
		putString(KEY_EMAIL, email);
	}

	public static void setPhone(String phone) {
		putString(KEY_PHONE, phone);
	}

	public static void setUserlevel(String userlevel) {
		putString(KEY_USERLEVEL, userlevel);
	}

	/**
	 * "login" while a user is logged in, null after logout.
	 */
	public static String getUserToken() {
		return getString(KEY_TOKEN, null);
	}

	public static void setUserToken(String token) {
		putString(KEY_TOKEN, token);
	}

	public static void setPoint(String point) {
		putString(KEY_POINT, point);
	}

	/**
	 * "my" for an account of this app, "other" for a login through a share platform.
	 */
	public static String getLoginType(String defValue) {
		// defValue comes back until a type is stored.
		return getString(KEY_LOGIN_TYPE, defValue);
	}

	public static void setLoginType(String loginType) {
		putString(KEY_LOGIN_TYPE, loginType);
	}

	public static boolean isBindingSina(boolean defValue) {
		return getBoolean(KEY_BINDING_SINA, defValue);
	}

	public static void setBindingSina(boolean binding) {
		putBoolean(KEY_BINDING_SINA, binding);
	}

	public static boolean isBindingTencent(boolean defValue) {
		return getBoolean(KEY_BINDING_TENCENT, defValue);
	}

	public static void setBindingTencent(boolean binding) {
		putBoolean(KEY_BINDING_TENCENT, binding);
	}

	public static boolean isBindingWechat(boolean defValue) {
		return getBoolean(KEY_BINDING_WECHAT, defValue);
	}

	public static void setBindingWechat(boolean binding) {
		putBoolean(KEY_BINDING_WECHAT, binding);
	}

	/**
	 * Whether unread messages wait in the message center.
	 */
	public static boolean getHasMessage(boolean defValue) {
		return getBoolean(KEY_HAS_MESSAGE, defValue);
	}

	public static void setHasMessage(boolean hasMessage) {
		putBoolean(KEY_HAS_MESSAGE, hasMessage);
	}

	/**
	 * The server's date ("yyyy-MM-dd") of the last day the live-chat task was credited; "" before
	 * the first.
	 */
	public static String getServiceDate() {
		return getString(KEY_SERVICE_DATE, "");
	}

	public static void setServiceDate(String date) {
		putString(KEY_SERVICE_DATE, date);
	}

	/**
	 * The versionCode stored when the guide pages were last shown.
	 */
	public static String getAppVersion(String defValue) {
		return getString(KEY_APP_VERSION, defValue);
	}

	public static void setAppVersion(String version) {
		putString(KEY_APP_VERSION, version);
	}

	/**
	 * "1" once the push alias is registered.
	 */
	public static void setUserJPush(String userJPush) {
		putString(KEY_USER_JPUSH, userJPush);
	}

	/**
	 * The installed versionName.
	 */
	public static String getAppInfo() {
		try {
			// Looks up this app's own package. If the lookup fails it gives "" rather than null.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * An id for this installation, made once and then kept.
	 */
	public static synchronized String getUUID() {
		String uuid = getString(KEY_UUID, null);
		if (uuid == null) {
			uuid = UUID.randomUUID().toString();
			putString(KEY_UUID, uuid);
		}
		return uuid;
	}

	/**
	 * The Wi-Fi MAC address, null when the device reports none.
	 */
	public static String getMacAddress() {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		if (wifi == null) {
			return null;
		}
		WifiInfo info = wifi.getConnectionInfo();
		return info == null ? null : info.getMacAddress();
	}

	public static DisplayMetrics getDisplayMetrics() {
		return context.getResources().getDisplayMetrics();
	}

	public static int getWidthPixels(DisplayMetrics dm) {
		return dm.widthPixels;
	}

	public static int getHeightPixels(DisplayMetrics dm) {
		return dm.heightPixels;
	}
}
