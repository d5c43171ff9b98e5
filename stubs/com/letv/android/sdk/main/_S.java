// Stand-in for the video SDK's global settings (com.letv.android.sdk.main._S); the stand-in player plays the URL it is given.
package com.letv.android.sdk.main;

public class _S {

	private static _S instance;

	/** The partner's callback for the player it opens. */
	private BDVideoPartner.Callback callBack;

	public static _S getInstance() {
		if (instance == null) {
			instance = new _S();
		}
		return instance;
	}

	/** Picks the stream type for the SDK's own engine; the stand-in player has no choice to make. */
	public void setVType() {
	}

	public void registerCallBack(BDVideoPartner.Callback callBack) {
		this.callBack = callBack;
	}
}
