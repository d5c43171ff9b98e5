// Stand-in for the video SDK's helpers (com.letv.android.sdk.utils.LetvUtil) that its base screen calls; the stand-in SDK has no user, product code or source of its own.
package com.letv.android.sdk.utils;

import android.app.ActivityManager;

public class LetvUtil {

	/** Whether this process is the one in the foreground. */
	public static boolean isAppOnForeground() {
		ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
		ActivityManager.getMyMemoryState(info);
		return info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
	}

	public static String getUID() {
		return "";
	}

	public static String getPcode() {
		return "";
	}

	public static String getSource() {
		return "";
	}
}
