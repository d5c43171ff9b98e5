// Stand-in for the video SDK's player settings (com.letv.android.sdk.play.utils.PreferencesManager): keeps the play level in memory.
package com.letv.android.sdk.play.utils;

public class PreferencesManager {

	private static PreferencesManager instance;

	/** 1 plays HD, 0 the normal stream. */
	private int playLevel;

	public static PreferencesManager getInstance() {
		if (instance == null) {
			instance = new PreferencesManager();
		}
		return instance;
	}

	public void setPlayLevel(int playLevel) {
		this.playLevel = playLevel;
	}
}
