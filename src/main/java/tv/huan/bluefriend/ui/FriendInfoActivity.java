/*
 * Shows a user's profile and toggles whether they are a friend. onCreate reads the username and
 * nickname from the launching intent, binds the views and shows empty info rows. Each onResume
 * starts LoadingFriendInfoTask, which queries UserDao off the UI thread and then fills the header,
 * the seven rows and the add/delete button. Tapping that button runs UserFriendAttention. It calls
 * delete or add depending on the current isFriend flag, flips the flag only when the server
 * returns error code 0, and redraws the button.
 */
package tv.huan.bluefriend.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.net.SocketTimeoutException;

import tv.huan.bluefriend.R;
import tv.huan.bluefriend.dao.base.UserDao;
import tv.huan.bluefriend.dao.base.impl.UserImpl;
import tv.huan.bluefriend.dao.impl.response.DataBean;
import tv.huan.bluefriend.dao.impl.response.UserInfo;
import tv.huan.bluefriend.dao.impl.response.UserEntity;
import tv.huan.bluefriend.utils.DateUtil;
import tv.huan.bluefriend.utils.LogUtil;

/**
 * 显示好友的详细信息，如果不是好友，则添加该好友
 */
public class FriendInfoActivity extends BaseActivity {
	public static final String TAG = FriendInfoActivity.class.getSimpleName();
	private Context context;
	
	private TextView friendTitleBack;
	private TextView friendTitleNikeName;
	private TextView friendTitleFriendAdd;
	/**
	 * 好友详情列表中头部的layout
	 */
	private RelativeLayout friendInfoListHeaderView;	
	/**
	 * 好友详情列表头部的头像
	 */
	private ImageView headerAvatarView;
	/**
	 * 好友详情列表头部的昵称
	 */
	private TextView headerNickname;
	/**
	 * 好友详情列表头部的粉丝数
	 */
	private TextView headerFansNum;
	/**
	 * 好友详情列表头部的关注数
	 */
	private TextView headerAttendNum;
	
	/**
	 * 好友信息列表布局
	 */
	private RelativeLayout[] friendInfoList;
	/**
	 * 好友
	 */
	private UserEntity friendInfo;
	
	/**
	 * Size of friendInfoList; it matches the seven cases handled in setUserInfo.
	 */
	public static final int FRIEND_INFO_NUMBER = 7;
	
	/**
	 * 加载好友信息线程
	 */
	private LoadingFriendInfoTask  loadingFriendInfoTask;
	
	/**
	 * 好友的用户名和昵称
	 */
	private String friendUsername;
	private String friendNickname;
	
	/**
	 * 是否已经添加成好友
	 */
	private boolean isFriend;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.friend_detail_info);
		context = this;
		Intent intent = getIntent();
		// Both extras may be absent; a null username makes the loading task return without
		// querying.
		friendUsername = intent.getStringExtra("friend_user_name");
		friendNickname = intent.getStringExtra("friend_nick_name");
		
		// Views must be bound first, because setListener registers clicks on them.
		findViewById();
		setListener();
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		// A new task is started on every resume, so the profile reloads each time the screen
		// returns to the foreground.
		loadingFriendInfoTask = new LoadingFriendInfoTask();
		loadingFriendInfoTask.execute(friendUsername);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_back:
			finish();
			break;
		case R.id.txt_set:
			// The delete or add choice is read from isFriend inside the task, so it reflects the
			// latest loaded or toggled state.
			new UserFriendAttention().execute(friendUsername);
			break;

		default:
			break;
		}			
	}

	@Override
	protected void initResources() {
	}

	@Override
	protected void findViewById() {
		/**
		 * 得到头布局的相关信息
		 */
		friendTitleBack = (TextView)findViewById(R.id.txt_back);
		friendTitleBack.setBackgroundResource(R.drawable.menu_title_back_selector);
		
		friendTitleNikeName = (TextView)findViewById(R.id.txt_title);
		// Until the query returns, the title and header show the nickname passed in the intent.
		friendTitleNikeName.setText(friendNickname);
		
		friendTitleFriendAdd = (TextView)findViewById(R.id.txt_set);
		friendTitleFriendAdd.setBackgroundResource(R.drawable.friend_info_add_selector);
		friendInfoListHeaderView = (RelativeLayout)findViewById(R.id.friend_info_item_header);
		headerAvatarView = (ImageView)friendInfoListHeaderView.findViewById(R.id.friend_info_user_avatar);
		headerNickname = (TextView)friendInfoListHeaderView.findViewById(R.id.friend_info_user_nickname);
		headerNickname.setText(friendNickname);
		headerFansNum = (TextView)friendInfoListHeaderView.findViewById(R.id.friend_info_user_fans_num);
		headerAttendNum = (TextView)friendInfoListHeaderView.findViewById(R.id.friend_info_user_attend_num);
		
		/**
		 * 得到中间好友信息列表的相关信息
		 */
		friendInfoList = new RelativeLayout[FRIEND_INFO_NUMBER];
		// Binds every row and sets its title; with null, the value fields are left untouched.
		setUserInfo(null);

	}

	@Override
	protected void setListener() {
		friendTitleBack.setOnClickListener(this);
		friendTitleFriendAdd.setOnClickListener(this);
	}

	@Override
	protected void processBiz() {
		
	}

	/**
	 * Fills friendInfoList in index order 0 to 6 and, when userinfo is non-null, writes the
	 * matching field into each row's value view. It is called once with null and again after
	 * loading.
	 */
	private void setUserInfo(UserEntity userinfo) {

		boolean isValue = false;
		if (userinfo != null) {
			isValue = true;
		}
		/**
		 * 初始化好友信息列表中每一项的布局
		 */
		for (int i = 0; i < FRIEND_INFO_NUMBER; i++) {
			TextView textView = null;
			switch (i) {
			case 0:// nickname
				// Row layouts are fetched by id on every call, so the array is refreshed each
				// time.
				friendInfoList[i] = (RelativeLayout) findViewById(R.id.friend_info_item_nickname);
				((TextView)friendInfoList[i].findViewById(R.id.friend_info_title)).setText(R.string.nickname);
				if (isValue) {
					textView = (TextView) friendInfoList[i].findViewById(R.id.friend_info_value);
					textView.setText(userinfo.getNickName());
				}
				break;
			case 1:// gender
				friendInfoList[i] = (RelativeLayout) findViewById(R.id.friend_info_item_gender);
				((TextView)friendInfoList[i].findViewById(R.id.friend_info_title)).setText(R.string.gender);
				if (isValue) {
					textView = (TextView) friendInfoList[i].findViewById(R.id.friend_info_value);
					textView.setText(userinfo.getGender());
				}
				break;
			case 2:// city
				friendInfoList[i] = (RelativeLayout) findViewById(R.id.friend_info_item_city);
				((TextView)friendInfoList[i].findViewById(R.id.friend_info_title)).setText(R.string.city);
				if (isValue) {
					textView = (TextView) friendInfoList[i].findViewById(R.id.friend_info_value);
					textView.setText(userinfo.getCity());
				}
				break;
			case 3:// birthday
				friendInfoList[i] = (RelativeLayout) findViewById(R.id.friend_info_item_brithday);
				((TextView)friendInfoList[i].findViewById(R.id.friend_info_title)).setText(R.string.birthday);
				if (isValue) {
					textView = (TextView) friendInfoList[i].findViewById(R.id.friend_info_value);
					// The birthday is formatted by DateUtil with the pattern yyyy-MM-dd before
					// display.
					textView.setText(DateUtil.getTimeByFormat(userinfo.getBirthday(), "yyyy-MM-dd"));
				}
				break;
			case 4:// constellation
				friendInfoList[i] = (RelativeLayout) findViewById(R.id.friend_info_item_constellation);
				((TextView)friendInfoList[i].findViewById(R.id.friend_info_title)).setText(R.string.constellation);
				if (isValue) {
					textView = (TextView) friendInfoList[i].findViewById(R.id.friend_info_value);
					textView.setText(userinfo.getConstellation());
				}
				break;
			case 5:// marital status
				friendInfoList[i] = (RelativeLayout) findViewById(R.id.friend_info_item_marital_status);
				((TextView)friendInfoList[i].findViewById(R.id.friend_info_title)).setText(R.string.love_state);
				if (isValue) {
					textView = (TextView) friendInfoList[i].findViewById(R.id.friend_info_value);
					textView.setText(userinfo.getMarriage());
				}
				break;
			case 6:// introduction
				friendInfoList[i] = (RelativeLayout) findViewById(R.id.friend_info_item_self_introduction);
				((TextView)friendInfoList[i].findViewById(R.id.friend_info_title)).setText(R.string.profile);
				if (isValue) {
					textView = (TextView) friendInfoList[i].findViewById(R.id.friend_info_value);
					textView.setText(userinfo.getIntro());
				}
				break;
			default:
				break;
			}
		}
	
	}
	
	/**
	 * 根据是否有好友来显示好友的状态
	 */
	private void setFriendStauts(boolean flag) {	
		// True shows the delete style and false shows the add style, so the button always offers
		// the opposite of the current state.
		if (flag) {
			friendTitleFriendAdd.setBackgroundResource(R.drawable.friend_info_del_selector);
		} else {
			friendTitleFriendAdd.setBackgroundResource(R.drawable.friend_info_add_selector);
		}
	}
	
	/**
	 * 加载好友信息
	 *
	 */
	class LoadingFriendInfoTask extends AsyncTask<String, Void, UserInfo> {
	
		@Override
		protected void onPreExecute() {
			
		}

		@Override
		protected UserInfo doInBackground(String... params) {
			// Returns null when the username is missing or the query times out; onPostExecute then
			// leaves the screen unchanged.
			UserInfo friend = null;
			String friendUsername = params[0];
			if (friendUsername == null)
				return null;
			UserDao userDAO = new UserImpl(context);
			try {
				friend = userDAO.queryUserInfo(friendUsername);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			}
			return friend;
		}

		@Override
		protected void onPostExecute(UserInfo result) {
			// A null result, or a result without data, skips every update, leaving the
			// placeholders in place.
			if (result != null) {
				UserInfo friend = result;
				LogUtil.e(TAG, "friend :" + friend);
				friendInfo = friend.getData();
				if (friendInfo != null) {
					friendInfo.getNickName();
					// isFriend is stored so that a later tap on the button knows whether to delete
					// or add.
					isFriend = friendInfo.isFriend();
					LogUtil.e(TAG, "is friend " + isFriend);
					setFriendStauts(isFriend);
					// Picasso shows the usericon3 drawable while the avatar loads.
					Picasso.with(context).load(friendInfo.getAvatar()).placeholder(R.drawable.usericon3).into(headerAvatarView);
					// The label and the count are concatenated, for example the fans label
					// followed by 12.
					headerFansNum.setText(getString(R.string.user_fans) + friendInfo.getFansNum());
					headerAttendNum.setText(getString(R.string.user_attention) + friendInfo.getFriendNum());
					setUserInfo(friendInfo);
				}
			}
		}	
	}
	
	/**
	 * 添加或者删除好友
	 *
	 */
	class UserFriendAttention extends AsyncTask<String, Void, Void> {

		@Override
		protected Void doInBackground(String... params) {
			String userName = params[0];
			DataBean dataBean = null;
			try {
				UserDao userDao = new UserImpl(context);
				// isFriend is read on the background thread at the moment the task runs.
				if (isFriend) { //如果原来的状态是已经是好友，则是要删除好友
					dataBean = userDao.delUserFriend(userName);
				} else { //否则原来不是好友，则需要添加好友
					dataBean = userDao.addUserFriend(userName);
				}
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			}
			if (dataBean != null) {
				tv.huan.bluefriend.dao.impl.response.Error error = dataBean.getError();
				if (error != null) {
					// Only code 0 flips the flag; a timeout, a null bean or a null error leaves it
					// as it was.
					if (error.getCode() == 0) { //如果后台执行添加或者删除好友成功，则修改原来的好友状态
						if (isFriend) {
							isFriend = false;
						} else {
							isFriend = true;
						}
					}
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Runs on the UI thread and redraws the button from the current flag, whether or not
			// it changed.
			setFriendStauts(isFriend);
		}
	}
}
