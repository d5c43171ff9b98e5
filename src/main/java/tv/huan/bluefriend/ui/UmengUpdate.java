/*
 * Runs an update check through UmengUpdateAgent and handles the result in a listener registered
 * just before update is called.
 */
package tv.huan.bluefriend.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class UmengUpdate {

	static ProgressDialog dialog = null;
	public static void updateVersion(Context mContext, boolean isUserIntent,
			boolean isCheck) {
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				// Any progress dialog held in the static field is dismissed and cleared before the
				// status is handled.
				if (dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
				switch (updateStatus) {
				// Status 0 hands updateInfo to the SDK's own prompt; statuses 1, 2 and 3 show a
				// toast only when isUserIntent is true, so checks the user didn't ask for stay
				// silent.
				case 0:
					// 调用SDK自带的弹框提示：
					UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
					break;
				case 1:
					if (isUserIntent) {
						Toast.makeText(mContext, "您当前使用的是最新版本",
								Toast.LENGTH_SHORT).show();
					}
					break;
				case 2:
					if (isUserIntent) {
						Toast.makeText(mContext, "没有wifi连接， 只在wifi下更新",
								Toast.LENGTH_SHORT).show();
					}
					break;
				case 3:
					if (isUserIntent) {
						Toast.makeText(mContext, "请求超时，请您稍后重试",
								Toast.LENGTH_SHORT).show();
					}
					break;
				}
			}
		});
		UmengUpdateAgent.update(mContext);

	}

}
