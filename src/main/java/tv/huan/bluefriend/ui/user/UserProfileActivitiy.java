/*
 * Shows the signed-in user's profile screen. onCreate binds the views and prefills the nickname
 * from application state. Each onResume then starts a background query for the current username. A
 * successful result updates the cached avatar and stored user, then fills the nickname, signature,
 * follow and fan counts and avatar image. Four menu rows open other screens with a slide
 * transition, and the back key must be pressed twice to finish.
 */
package tv.huan.bluefriend.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.net.SocketTimeoutException;

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.R;
import tv.huan.bluefriend.dao.base.UserDao;
import tv.huan.bluefriend.dao.base.impl.UserImpl;
import tv.huan.bluefriend.dao.impl.response.UserEntity;
import tv.huan.bluefriend.dao.impl.response.UserInfo;
import tv.huan.bluefriend.ui.BaseActivity;
import tv.huan.bluefriend.utils.LogUtil;
import tv.huan.bluefriend.utils.SharedPreferencesUtil;
import tv.huan.bluefriend.views.CircleImageView;

public class UserProfileActivitiy extends BaseActivity {
	public static final String TAG = UserProfileActivitiy.class.getSimpleName();
	private TextView userProfileTitle;
	private CircleImageView userProfileAvatar;
	private TextView userProfileNickname;
	private TextView userProfileSignature;
	private TextView userProfileAttentionsNum;
	private TextView userProfileFansNum;
	private RelativeLayout userProfileInformationBar;
	private RelativeLayout userProfileSystemMessageBar;
	private RelativeLayout userProfileSystemSettingBar;
	private RelativeLayout userProfileFeedbackBar;
	private Context context;
	int backNum = 0;
	/**
	 * Time in milliseconds of the last back press that showed the quit prompt; starting at 0 makes
	 * the first press always prompt.
	 */
	long lasttime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_profile_layout);
		context = this;
		// Views must be bound before setListener runs, or the click listeners would be attached to
		// null fields.
		findViewById();
		processBiz();
		setListener();
	}

	@Override
	protected void findViewById() {
		userProfileTitle = (TextView) findViewById(R.id.txt_title);
		userProfileTitle.setText(getString(R.string.mine));
		userProfileAvatar = (CircleImageView) findViewById(R.id.user_profile_avatar);
		userProfileNickname = (TextView) findViewById(R.id.user_profile_nickname);
		userProfileNickname.setText(BFApplication.getNickname());
		userProfileSignature = (TextView) findViewById(R.id.user_profile_signature);
		userProfileAttentionsNum = (TextView) findViewById(R.id.user_profile_attentions_num);
		userProfileFansNum = (TextView) findViewById(R.id.user_profile_fans_num);
		userProfileInformationBar = (RelativeLayout) findViewById(R.id.user_profile_information_bar);
		userProfileSystemMessageBar = (RelativeLayout) findViewById(R.id.user_profile_system_message_bar);
		userProfileSystemSettingBar = (RelativeLayout) findViewById(R.id.user_profile_system_setting_bar);
		userProfileFeedbackBar = (RelativeLayout) findViewById(R.id.user_profile_feedback_bar);
	}

	@Override

	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		SharedPreferencesUtil.getInstance().getUser();

		// A fresh task is created on every resume because an AsyncTask instance can execute only
		// once, so returning to this screen refetches the profile.
		QueryUserInfo queryUserInfo = new QueryUserInfo();
		queryUserInfo.execute();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
    	MobclickAgent.onPause(this);
	}

	@Override
	protected void processBiz() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_profile_information_bar:
			Intent infoIntent = new Intent(this, UserInformationActivity.class);
			startActivity(infoIntent);
			break;
		case R.id.user_profile_system_message_bar:
			Intent messageIntent = new Intent(this, UserSystemMessages.class);
			startActivity(messageIntent);
			break;
		case R.id.user_profile_system_setting_bar:
			Intent settingIntent = new Intent(this, UserSettingActivity.class);
			startActivity(settingIntent);
			break;
		case R.id.user_profile_feedback_bar:
			Intent feedbackIntent = new Intent(this, UserFeedback.class);
			startActivity(feedbackIntent);
			break;
		default:
			break;
		}
		// Runs after every click, including ids matched by no case, so the transition is applied
		// even when nothing was started.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	protected void setListener() {
		userProfileInformationBar.setOnClickListener(this);
		userProfileSystemMessageBar.setOnClickListener(this);
		userProfileSystemSettingBar.setOnClickListener(this);
		userProfileFeedbackBar.setOnClickListener(this);
	}

	@Override
	protected void initResources() {

	}
	
	private void setUserInfo(UserEntity userEntity){
		
		String userNickName = userEntity.getNickName();
		String signature = userEntity.getIntro();
		String fanNum = new StringBuilder().append(userEntity.getFansNum()).toString();
		String friendNum = new StringBuilder().append(userEntity.getFriendNum()).toString();

		userProfileNickname.setText(userNickName);
		// The service may send the literal text "null" as well as a real null; both are shown as
		// the unknown placeholder.
		if (userNickName == null || "null".equals(userNickName)) {
			userNickName = getString(R.string.user_unknow);
		}
		userProfileNickname.setText(userNickName);
		if (signature == null || "null".equals(signature)) {
			signature = getString(R.string.user_unknow);
		}
		userProfileSignature.setText(signature);
		// The label and count are joined by a single space, e.g. the attention label, then " ",
		// then "12".
		userProfileAttentionsNum
				.setText(new StringBuilder()
						.append(BFApplication.getAppResources().getString(
								R.string.user_attention)).append(" ")
						.append(friendNum).toString());
		userProfileFansNum
				.setText(new StringBuilder()
						.append(BFApplication.getAppResources().getString(
								R.string.user_fans)).append(" ")
						.append(fanNum).toString());
		// Picasso loads the avatar off the main thread and shows usericon3 if the load fails.
		Picasso
				.with(context)
				.load(userEntity.getAvatar()).error(R.drawable.usericon3)
				.into(userProfileAvatar);	

	}
	
	/**
	 * query user information from service
	 */
	class QueryUserInfo extends
			AsyncTask<Void, Void, UserInfo> {

		/**
		 * Built from the application context rather than the activity, so the DAO does not hold
		 * this screen.
		 */
		UserDao userDao = new UserImpl(BFApplication.getContext());
		UserInfo queryBean = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected UserInfo doInBackground(Void... params) {
			try {
				LogUtil.d(TAG, "username=" + BFApplication.getUsername());
				queryBean = userDao
						.queryUserInfo(BFApplication.getUsername());
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} 
			return queryBean;
		}

		@Override
		protected void onPostExecute(UserInfo result) {
			super.onPostExecute(result);
			// On a null result the screen keeps what findViewById set, the nickname from
			// application state, and other fields keep their layout values.
			if (result != null) {
				try {
					LogUtil.d(TAG, result.toString());
					UserInfo bean = (UserInfo) result;
					// If getData is null or not a UserEntity, the exception is caught below and
					// nothing is changed, because the cached avatar and stored user are updated
					// only after this cast.
					UserEntity userEntity = (UserEntity) bean
							.getData();
					BFApplication.setUserAvatar(userEntity.getAvatar());
					// The application avatar and stored user are updated before the views, so
					// other screens see the new data even if filling the views throws.
					SharedPreferencesUtil.getInstance().putUser(userEntity);
					
					setUserInfo(userEntity);
					
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}

	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtil.e(TAG, "onKeyDown() enter...");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Integer division means the quit prompt is skipped only when under 3000 ms have
			// passed: after 2500 ms, 2500/1000 = 2, which is not > 2, so the screen finishes;
			// after 3000 ms, 3 > 2 and the prompt shows again.
			if ((System.currentTimeMillis() - lasttime) / 1000 > 2) {
				Toast.makeText(context, R.string.quit_again, Toast.LENGTH_LONG)
						.show();
				lasttime = System.currentTimeMillis();
				// Consuming the event stops the default back handling, so the first press only
				// shows the toast.
				return true;
			} else {
				Log.d("notice", "onKeyDown");
				finish();
			}
		}
		return super.onKeyDown(keyCode, event);
	}


}
