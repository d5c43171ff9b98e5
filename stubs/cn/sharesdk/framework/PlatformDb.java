// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb: the stored sign-in of a platform; no account is ever signed in here.
package cn.sharesdk.framework;

public class PlatformDb {

	private final String platformName;

	PlatformDb(String platformName) {
		this.platformName = platformName;
	}

	public String getPlatformNname() {
		return platformName;
	}

	public String get(String key) {
		return null;
	}

	/**
	 * Always null here, unlike ShareSDK, which returns the stored user id.
	 */
	public String getUserId() {
		return null;
	}

	public String getUserName() {
		return null;
	}

	public String getUserIcon() {
		return null;
	}

	public String getUserGender() {
		return null;
	}
}
