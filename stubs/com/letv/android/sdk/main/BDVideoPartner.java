// Stand-in for the video SDK's partner entry (com.letv.android.sdk.main.BDVideoPartner); only its callback type is named.
package com.letv.android.sdk.main;

public class BDVideoPartner {

	/** The partner's callback, registered with _S before the player opens. */
	public interface Callback {
	}
}
