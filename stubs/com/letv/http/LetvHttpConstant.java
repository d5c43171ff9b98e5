// Stand-in for the video SDK's HTTP settings (com.letv.http.LetvHttpConstant).
package com.letv.http;

public class LetvHttpConstant {

	public static void setDebug(boolean debug) {
	}
}
