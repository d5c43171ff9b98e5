/*
 * Broadcast receiver for the JPush push service. Every broadcast is logged by its action, and only
 * custom-message broadcasts go further: their message and extras are broadcast again under
 * LiveChatFragment's own action, and only while that fragment's static isForeground flag is set.
 */
package tv.huan.bluefriend.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import tv.huan.bluefriend.views.LiveChatFragment;

/**
 * Receives the push service's broadcasts; a custom message is handed on to the live chat while it
 * is shown.
 */
public class MyReceiver extends BroadcastReceiver {
	public static final String TAG = MyReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		Log.d(TAG, "onReceive - " + intent.getAction());
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			processCustomMessage(context, bundle);
		}
	}

	// 把自定义消息发给聊天界面
	private void processCustomMessage(Context context, Bundle bundle) {
		// A message that arrives while the chat is not shown is dropped here, not queued for
		// later.
		if (LiveChatFragment.isForeground) {
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			Intent msgIntent = new Intent(LiveChatFragment.MESSAGE_RECEIVED_ACTION);
			msgIntent.putExtra(LiveChatFragment.KEY_MESSAGE, message);
			msgIntent.putExtra(LiveChatFragment.KEY_EXTRAS, extras);
			context.sendBroadcast(msgIntent);
		}
	}
}
