// Stand-in for the video SDK's play statistics (com.letv.datastatistics.DataStatistics): nothing is reported.
package com.letv.datastatistics;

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
}
