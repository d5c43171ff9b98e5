/*
 * Shows an about screen whose title and version label come from string resources plus
 * BFApplication.getAppInfo(), and the back button or back key closes it. The BaseActivity hooks
 * initResources and processBiz are left empty.
 */
package tv.huan.bluefriend.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.R;
import tv.huan.bluefriend.ui.BaseActivity;

public class PersonalAboutUsActivity extends BaseActivity implements
		View.OnClickListener {

	public static final String TAG = PersonalAboutUsActivity.class
			.getSimpleName();
	private TextView aboutUsBackBtn;
	private TextView aboutUsTitle;
	private TextView aboutUsSet;
	private TextView versionName = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_about_us);
		// Views must be looked up first because setListener uses aboutUsBackBtn.
		findViewById();
		setListener();
	}

	@Override
	protected void findViewById() {
		aboutUsBackBtn = (TextView) findViewById(R.id.txt_back);
		aboutUsBackBtn
				.setBackgroundResource(R.drawable.menu_title_back_selector);
		aboutUsTitle = (TextView) findViewById(R.id.txt_title);
		aboutUsTitle.setText(getResources().getString(R.string.about_us));
		aboutUsSet = (TextView) findViewById(R.id.txt_set);
		versionName = (TextView) findViewById(R.id.about_us_versionname);
		aboutUsSet.setVisibility(View.GONE);
		// The label reads as the version-name string, then " : ", then the app info text.
		versionName.setText(BFApplication.getAppResources().getString(
				R.string.version_name)
				+ " : " + BFApplication.getAppInfo());
	}

	@Override
	protected void initResources() {

	}

	@Override
	protected void setListener() {
		// Only the back button is registered in this file, so onClick is reached with txt_back.
		aboutUsBackBtn.setOnClickListener(this);
	}

	@Override
	protected void processBiz() {

	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.txt_back:
			finish();
			break;
		default:
			startActivity(intent);
		}
	}

	/**
	 * Page start and end are reported to MobclickAgent under TAG, paired with the session resume
	 * and pause.
	 */
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
