// Stand-in for the video SDK's play statistics (com.letv.datastatistics.DataStatistics): nothing is reported.
package com.letv.datastatistics;

import android.content.Context;

public class DataStatistics {

	private static DataStatistics instance;

	public static DataStatistics getInstance() {
		if (instance == null) {
			instance = new DataStatistics();
		}
		return instance;
	}

	public void setDebug(boolean debug) {
	}

	/** type "0": the app came to the foreground, "1": it went to the background; time in seconds. */
	public void sendUserInfo(Context context, String uid, String pcode, String source, String type, String time) {
	}
}
