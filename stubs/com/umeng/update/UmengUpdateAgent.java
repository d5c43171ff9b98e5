// Stand-in for Umeng's update check (com.umeng.update.UmengUpdateAgent): the check answers "no update".
package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {

	private static UmengUpdateListener updateListener;

	public static void setUpdateListener(UmengUpdateListener listener) {
		updateListener = listener;
	}

	/** There is no newer version: the listener set at the time of the answer hears UpdateStatus.No on the main looper. */
	public static void update(Context context) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (updateListener != null) {
					updateListener.onUpdateReturned(UpdateStatus.No, null);
				}
			}
		});
	}

	/** Never reached, since no update is offered. */
	public static void showUpdateDialog(Context context, UpdateResponse updateInfo) {
	}
}
