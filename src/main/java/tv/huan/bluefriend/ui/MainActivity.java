/*
 * Launch screen that picks the next activity by comparing the installed versionCode with the
 * version stored through BFApplication, then finishes itself so it does not stay on the back
 * stack.
 */
package tv.huan.bluefriend.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.R;
import tv.huan.bluefriend.network.CheckNetWorkStatus;
import tv.huan.bluefriend.wxapi.LoginActivity;

/**
 * 启动页：版本变化时进入引导页，否则进入广告页
 */
public class MainActivity extends Activity {
	public static final String TAG = MainActivity.class.getSimpleName();
	private MainActivity context;// 程序上下文
	private String type;
	private String video;

	private PackageInfo packageInfo = null;
	private int version = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		CheckNetWorkStatus.checkNetStatus();
		try {
			// If the package lookup fails, version stays 0.
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			if(packageInfo != null) {
				version = packageInfo.versionCode;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		String oldVersion = BFApplication.getAppVersion("0");
		// parseInt throws if the stored value is not an integer string. Example: stored "3" and
		// versionCode 4 saves "4" and opens the guide; the next launch finds them equal and goes
		// to AdvertiseActivity.
		if(Integer.parseInt(oldVersion) != version) {
			BFApplication.setAppVersion(version+"");
			Intent intent = new Intent(this, GuidePageActivity.class);
			startActivity(intent);
		} else {
			Intent intent2 = new Intent(this, LoginActivity.class);
			intent2 = new Intent(this, AdvertiseActivity.class);
			startActivity(intent2);
		}
		finish();
	}
}
