// Stand-in for ShareSDK's cn.sharesdk.framework.Platform: share keeps what it is handed and answers onComplete; sign-in answers "not signed in".
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public abstract class Platform {

	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	public static final int SHARE_TEXT = 1;
	public static final int SHARE_WEBPAGE = 4;

	/** The params of the last share and the platform it went to, so a run can show what the app handed over. */
	public static ShareParams lastShareParams;
	public static String lastSharePlatform;

	private PlatformActionListener listener;
	private final PlatformDb db;

	protected Platform(Context context) {
		db = new PlatformDb(getName());
	}

	public abstract String getName();

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/** There is no platform client to sign in with, so the choice changes nothing. */
	public void SSOSetting(boolean disabled) {
	}

	/** No account is ever signed in here. */
	public boolean isValid() {
		return false;
	}

	/** Nothing is signed in, so there is no account to remove. */
	public void removeAccount() {
	}

	public PlatformDb getDb() {
		return db;
	}

	/** Signing in is not available: the listener hears an error, as for a refused sign-in. */
	public void showUser(String account) {
		if (listener != null) {
			listener.onError(this, ACTION_USER_INFOR, new IllegalStateException(getName() + ": not signed in"));
		}
	}

	/** Keeps the params and answers the listener as the platform does after a successful share. */
	public void share(ShareParams params) {
		// This stub never contacts a platform and always answers onComplete, unlike ShareSDK,
		// whose share can also end in onError or onCancel.
		lastShareParams = params;
		lastSharePlatform = getName();
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	public static class ShareParams {
		public String title;
		public String titleUrl;
		public String text;
		public String imageUrl;
		public String url;
		public String site;
		public String siteUrl;
		public int shareType;

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setSite(String site) {
			this.site = site;
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}
	}
}
