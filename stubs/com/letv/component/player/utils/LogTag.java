// Stand-in for the video SDK's logger (com.letv.component.player.utils.LogTag).
package com.letv.component.player.utils;

import android.util.Log;

public class LogTag {

	public static final String TAG = LogTag.class.getSimpleName();

	public static void e(String msg) {
		Log.e(TAG, msg);
	}
}
