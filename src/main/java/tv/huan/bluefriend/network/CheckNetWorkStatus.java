/*
 * Reports whether the mobile or Wi-Fi network is connected. It stores the answer in
 * NetWorkStateReceiver.NetStatus before returning it, so later reads of that shared flag see the
 * latest check.
 */
package tv.huan.bluefriend.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import tv.huan.bluefriend.BFApplication;

public class CheckNetWorkStatus {

	public static boolean checkNetStatus(){
		ConnectivityManager cm = (ConnectivityManager)BFApplication.getContext()
        .getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo gprs = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// When the device has no mobile network entry, only the Wi-Fi state decides the result.
		if (gprs != null) {
			if (!gprs.isConnected() && (wifi.isConnected() == false)) {
				NetWorkStateReceiver.NetStatus = false;
			} else {
				NetWorkStateReceiver.NetStatus = true;
			}
		} else {
			if (wifi.isConnected() == false) {
				NetWorkStateReceiver.NetStatus = false;
			} else {
				NetWorkStateReceiver.NetStatus = true;
			}
		}
		return NetWorkStateReceiver.NetStatus;
	}
}
