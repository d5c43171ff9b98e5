package tv.huan.bluefriend.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.dao.impl.response.UserEntity;

/**
 * Keeps the logged-in user's profile in SharedPreferences as JSON, so it survives a restart.
 */
public class SharedPreferencesUtil {

	private static final String PREFS_NAME = "bluefriend_user";
	private static final String KEY_USER = "user";

	private static SharedPreferencesUtil instance;

	private final Gson gson = new Gson();

	private SharedPreferencesUtil() {
	}

	/**
	 * Synchronized so concurrent first calls still create a single instance.
	 */
	public static synchronized SharedPreferencesUtil getInstance() {
		if (instance == null) {
			instance = new SharedPreferencesUtil();
		}
		return instance;
	}

	private SharedPreferences prefs() {
		// Uses the application context on each call, so it works without an Activity.
		return BFApplication.getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Stores the user; null removes the stored one (logout).
	 */
	public void putUser(UserEntity user) {
		SharedPreferences.Editor editor = prefs().edit();
		if (user == null) {
			editor.remove(KEY_USER);
		} else {
			editor.putString(KEY_USER, gson.toJson(user));
		}
		// commit() writes to disk before returning, so the calling thread waits for it.
		editor.commit();
	}

	/**
	 * The stored user, or null when none is stored.
	 */
	public UserEntity getUser() {
		String json = prefs().getString(KEY_USER, null);
		// Stored JSON that no longer fits UserEntity makes Gson throw rather than return null.
		return json == null ? null : gson.fromJson(json, UserEntity.class);
	}
}
