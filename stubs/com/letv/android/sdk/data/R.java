// Stand-in for the video SDK's resource ids (com.letv.android.sdk.data.R): the SDK's resources are merged into the app's, so its ids are the app's.
package com.letv.android.sdk.data;

public final class R {

	public static final class style {
		public static final int Dialog_MaskLayer = tv.huan.bluefriend.R.style.Dialog_MaskLayer;
	}
}
