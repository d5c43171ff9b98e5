// Stand-in for Umeng's update check result codes (com.umeng.update.UpdateStatus).
package com.umeng.update;

public class UpdateStatus {

	public static final int Yes = 0;
	public static final int No = 1;
	public static final int NoneWifi = 2;
	public static final int Timeout = 3;
}
