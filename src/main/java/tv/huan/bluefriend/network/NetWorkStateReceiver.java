/*
 * Refreshes the shared NetStatus flag on every broadcast it receives, and shows the network dialog
 * only for the custom "tv.huan.network.change" action.
 */
package tv.huan.bluefriend.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import tv.huan.bluefriend.views.MyToast;

public class NetWorkStateReceiver extends BroadcastReceiver {
  public static boolean NetStatus = true;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		NetStatus = CheckNetWorkStatus.checkNetStatus();
		if ("tv.huan.network.change".equals(intent.getAction())){
			MyToast.showNetDialog();
		}
	}

}
