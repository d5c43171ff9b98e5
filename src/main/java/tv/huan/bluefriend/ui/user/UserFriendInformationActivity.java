/*
 * Shows another user's profile and lets the viewer follow or unfollow them. initResources takes a
 * UserVip from the "uservip" extra, or builds one from the "friend_user_name" extra. Each onResume
 * loads that user's avatar and runs QueryUserInfoTask, which stores the returned UserEntity and
 * fills the profile views. Tapping the toggle bar runs UserFriendAttention, which reads the
 * entity's friend flag to pick an unfollow or a follow call. On success it flips the flag, and
 * onPostExecute adjusts the fans count and the toggle label. The back key opens GuideActivity
 * rather than simply returning.
 */
package tv.huan.bluefriend.ui.user;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.net.SocketTimeoutException;

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.R;
import tv.huan.bluefriend.dao.base.UserDao;
import tv.huan.bluefriend.dao.base.impl.UserImpl;
import tv.huan.bluefriend.dao.impl.response.DataBean;
import tv.huan.bluefriend.dao.impl.response.UserEntity;
import tv.huan.bluefriend.dao.impl.response.UserInfo;
import tv.huan.bluefriend.dao.impl.response.UserVip;
import tv.huan.bluefriend.ui.BaseActivity;
import tv.huan.bluefriend.ui.GuideActivity;
import tv.huan.bluefriend.utils.LogUtil;
import tv.huan.bluefriend.views.MyToast;

public class UserFriendInformationActivity extends BaseActivity implements View.OnClickListener {
	public static final String TAG = UserFriendInformationActivity.class.getSimpleName();
	private Context context;
	private TextView userInfoTitle;
	private TextView userInfoBack;
	private ImageView userFriendInformationAvatar;
	private TextView userFriendInformationNickname;
	private TextView userFriendInformationAttentionNum;
	private TextView userFriendInformationFanNum;
	private TextView userFriendInformationSignature;
	private TextView userFriendInformationSex;
	private TextView userFriendInformationCity;
	private TextView userFriendInformationBirthday;
	private TextView userFriendInformationQQ;
	private TextView userFriendInformationLoveStatus;
	private TextView userFriendInformationAttentToggle;
	private RelativeLayout userFriendInformationAttentToggleBar;
	private ImageView userFriendInformationAttentToggleImg;
	/**
	 * Stays null until QueryUserInfoTask succeeds. While it is null, UserFriendAttention returns
	 * null, so taps on the toggle do nothing.
	 */
	private UserEntity userEntity = null;
	/**
	 * Supplies the username for the profile query and the avatar shown before the full profile
	 * arrives.
	 */
	private UserVip userBean = null;
	/**
	 * Holds the follow state from the last profile load. UserFriendAttention reads the flag on
	 * userEntity instead.
	 */
	private boolean isFriend;
	
	UserFriendAttention userFriendAttentionTask;
	private QueryUserInfoTask queryUserInfoTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_friend_information_layout);

		context = this;
		// The views must be found before listeners are attached to them.
		findViewById();
		setListener();
		initResources();

	}

	@Override
	protected void findViewById() {
		userInfoTitle = (TextView) findViewById(R.id.txt_title);
		userInfoTitle.setText(R.string.user_details);
		userInfoBack = (TextView) findViewById(R.id.txt_back);
		userInfoBack.setBackgroundResource(R.drawable.menu_btnback_selector);

		userFriendInformationAvatar = (ImageView) findViewById(R.id.user_friend_information_avatar);
		userFriendInformationAttentionNum = (TextView) findViewById(R.id.user_friend_information_attentions_num);
		userFriendInformationFanNum = (TextView) findViewById(R.id.user_friend_information_fans_num);
		userFriendInformationNickname = (TextView) findViewById(R.id.user_friend_information_nickname);
		userFriendInformationSignature = (TextView) findViewById(R.id.user_friend_information_signature);
		userFriendInformationSex = (TextView) findViewById(R.id.user_friend_information_sexual_values);
		userFriendInformationCity = (TextView) findViewById(R.id.user_friend_information_detailed_city);
		userFriendInformationBirthday = (TextView) findViewById(R.id.user_friend_detailed_birthday);
		userFriendInformationQQ = (TextView) findViewById(R.id.user_friend_information_detailed_qq);
		userFriendInformationLoveStatus = (TextView) findViewById(R.id.user_friend_information_detailed_love);
		userFriendInformationAttentToggle = (TextView) findViewById(R.id.user_friend_information_attention_toggle);

		userFriendInformationAttentToggleImg = (ImageView) findViewById(R.id.user_friend_information_attention_toggle_img);
		userFriendInformationAttentToggleBar = (RelativeLayout) findViewById(R.id.user_friend_information_attention_toggle_bar);

	}

	@Override
	protected void initResources() {
		Intent i = getIntent();
		// The passed UserVip is preferred. Otherwise only a username is known, and the avatar
		// comes later from the queried entity.
		userBean = (UserVip) i.getExtras().get("uservip");
		LogUtil.e(TAG, "userBean :" + String.valueOf(userBean));
		if (userBean == null) {

			String friendUsername = i.getStringExtra("friend_user_name");
			userBean = new UserVip();
			userBean.setUsername(friendUsername);
			userBean.setAvatar(null);

		}
	}

	@Override
	protected void processBiz() {

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	protected void setListener() {
		userInfoBack.setOnClickListener(this);
		userFriendInformationAttentToggleBar.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);

		// Posting to a Handler defers the avatar load until after the current main-thread message,
		// which here is onResume itself.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				Picasso.with(context)
						.load(userBean.getUserAvatar())
						.error(R.drawable.usericon3).into(userFriendInformationAvatar);

			}
		});

		// 获取用户详细的信息
		queryUserInfoTask = new QueryUserInfoTask();
		queryUserInfoTask.execute();

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_back: {

			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
		}
			break;
		// Each tap starts a fresh task that reverses the current follow state.
		case R.id.user_friend_information_attention_toggle_bar: {
			// 取消关注的关注

			userFriendAttentionTask = new UserFriendAttention();
			userFriendAttentionTask.execute();

		}
			break;

		default:
			break;
		}
	}

	class QueryUserInfoTask extends AsyncTask<Void, Void, UserInfo> {

		/**
		 * Built with the application context rather than the activity.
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
				// On timeout queryBean stays null, and onPostExecute then leaves all views as they
				// are.
				queryBean = userDao.queryUserInfo(userBean.getUsername());
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			}
			return queryBean;

		}

		@Override
		protected void onPostExecute(UserInfo result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					LogUtil.d(TAG, "result :" + String.valueOf(result.toString()));
					// Any exception while filling the views is caught below, so the fields after
					// the failing one stay unchanged.
					UserInfo bean = (UserInfo) result;
					userEntity = bean.getData();

					userFriendInformationNickname.setText(userEntity.getNickName());
					Picasso.with(context)
							.load(userEntity.getAvatar())
							.error(R.drawable.usericon3).into(userFriendInformationAvatar);

					int friendNum = userEntity.getFriendNum();
					LogUtil.d(TAG, "friendNum :" + friendNum);
					// Negative counts from the server are shown as 0. For example, -1 becomes 0,
					// displayed after the label text.
					friendNum = friendNum < 0 ? 0 : friendNum;

					userFriendInformationAttentionNum.setText(getString(R.string.user_attention) + friendNum);

					int fansNum = userEntity.getFansNum();
					LogUtil.d(TAG, "fansNum :" + String.valueOf(fansNum));
					fansNum = fansNum < 0 ? 0 : fansNum;

					userFriendInformationFanNum.setText(getString(R.string.user_fans) + fansNum);
					userFriendInformationSignature.setText(userEntity.getIntro());
					userFriendInformationSex.setText(userEntity.getGender());
					userFriendInformationCity.setText(userEntity.getCity());
					userFriendInformationBirthday.setText(userEntity.getBirthday());
					userFriendInformationQQ.setText(userEntity.getQq());
					userFriendInformationLoveStatus.setText(userEntity.getMarriage());

					isFriend = userEntity.isFriend();
					// Already following shows the "cancel" label. Otherwise the "add" label is
					// shown.
					if (isFriend) {
						// 已经是好友
						cancelAttent();
					} else {
						addAttent();

					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	}

	/**
	 * Reverses the follow relation on the server, then returns a one-element array holding the new
	 * state, or null on any failure.
	 */
	class UserFriendAttention extends AsyncTask<Void, Void, Object> {

		@Override
		protected Object doInBackground(Void... params) {
			// user details not loaded yet
			if (userEntity == null) {
				return null;
			}
			String userName = userEntity.getUsername();
			LogUtil.e(TAG, "userEntity :" + String.valueOf(userEntity));
			// The current flag decides the direction: true calls delUserFriend and false calls
			// addUserFriend.
			boolean isFriend = userEntity.isFriend();
			DataBean dataBean = null;

			try {
				UserDao userDao = new UserImpl(context);
				if (isFriend) {
					// 已经是好友
					dataBean = userDao.delUserFriend(userName);

				} else {
					// 不是好友
					dataBean = userDao.addUserFriend(userName);

				}
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			}

			LogUtil.e(TAG, "dataBean :" + String.valueOf(dataBean));
			// Success requires a DataBean with a non-null error whose code is 0. A timeout or any
			// other code falls through to return null.
			if (dataBean != null) {

				tv.huan.bluefriend.dao.impl.response.Error error = dataBean.getError();
				if (error != null) {
					if (error.getCode() == 0) {
						LogUtil.e(TAG, "bef isFriend :" + isFriend);
						// Both branches return the negation of the old flag. For example, a friend
						// (true) yields false, and the entity is updated so the next tap reverses
						// again.
						if (isFriend) {
							Object[] objs = new Object[] { isFriend ? false : true };
							userEntity.setFriend(false);
							return objs;
						} else {
							Object[] objs = new Object[] { !isFriend };
							userEntity.setFriend(true);

							return objs;
						}
					}

				}

			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			if (result != null) {

				// The array's single element is the new follow state computed in doInBackground.
				boolean isFriend = (boolean) ((Object[]) result)[0];
				LogUtil.e(TAG, "on Post isFriend :" + String.valueOf(isFriend));
				if (isFriend) {
					// 添加关注
					MyToast.showToastDialog(R.string.user_friend_information_attention_success);

					// Following adds one fan, for example 10 becomes 11. The count is written back
					// to the entity so repeated toggles accumulate. Unlike the load path, it is
					// not clamped at 0 here.
					int fanNum = userEntity.getFansNum();
					fanNum++;
					userEntity.setFansNum(fanNum);
					userFriendInformationFanNum.setText(getString(R.string.user_fans) + fanNum);
					cancelAttent();

				} else {
					// 取消关注
					MyToast.showToastDialog(R.string.user_friend_information_cancel_attention);

					// Unfollowing removes one fan, for example 11 becomes 10, and the toggle then
					// offers following again.
					int fanNum = userEntity.getFansNum();
					fanNum--;
					userEntity.setFansNum(fanNum);
					userFriendInformationFanNum.setText(getString(R.string.user_fans) + fanNum);
					addAttent();

				}

			}

		}

	}

	/**
	 * Shows the label and image offered when the viewer is not following this user.
	 */
	private void addAttent() {
		userFriendInformationAttentToggle
				.setText(BFApplication.getAppResources().getString(R.string.user_friend_information_add_attention));

		userFriendInformationAttentToggleImg.setBackgroundResource(R.drawable.user_friend_information_unattention);

	}

	/**
	 * Shows the label and image offered when the viewer already follows this user.
	 */
	private void cancelAttent() {
		userFriendInformationAttentToggle
				.setText(BFApplication.getAppResources().getString(R.string.user_friend_information_cancel_attention));

		userFriendInformationAttentToggleImg.setBackgroundResource(R.drawable.user_friend_information_attentioned);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		switch (keyCode) {
		// Back opens GuideActivity and finishes this screen. Returning true skips the default back
		// handling, while other keys go to the superclass.
		case KeyEvent.KEYCODE_BACK:
			Intent intent1 = new Intent(UserFriendInformationActivity.this, GuideActivity.class);
			startActivity(intent1);
			finish();
			b = true;
			break;

		default:
			b = super.onKeyDown(keyCode, event);
			break;
		}
		return b;

	}
}
