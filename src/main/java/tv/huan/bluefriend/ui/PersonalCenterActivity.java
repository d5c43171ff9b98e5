/*
 * Shows the logged-in user's profile, lets the user edit and save its fields, upload a cropped
 * avatar, and bind or unbind Sina and Tencent Weibo. Each onResume starts QueryUserInfo, which
 * copies server data into the user* fields, edit boxes and header. Saving copies the boxes back
 * into those fields, and UpdateInfo sends them, re-querying on success. An avatar change runs
 * gallery pick, then system crop, then SendPhoneTask upload, then a cache purge and re-query.
 * Tasks and ShareSDK callbacks reach the UI through myHandler: message 0 shows the loading dialog,
 * 1 closes it and 2 repaints the binding icons.
 */
package tv.huan.bluefriend.ui;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.weibo.TencentWeibo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.lang.reflect.Type;
import java.net.SocketTimeoutException;
import java.util.Calendar;
import java.util.HashMap;

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.R;
import tv.huan.bluefriend.dao.base.UserDao;
import tv.huan.bluefriend.dao.base.impl.UserImpl;
import tv.huan.bluefriend.dao.bean.Param;
import tv.huan.bluefriend.dao.impl.response.DataBean;
import tv.huan.bluefriend.dao.impl.response.UserInfo;
import tv.huan.bluefriend.dao.impl.response.UserBean;
import tv.huan.bluefriend.loader.BFImageLoadingListener;
import tv.huan.bluefriend.ui.miblog.MoreBlogPraiseListActivity;
import tv.huan.bluefriend.ui.user.MessageCenterActivity;
import tv.huan.bluefriend.utils.CheckUserInputUtil;
import tv.huan.bluefriend.utils.Constant;
import tv.huan.bluefriend.utils.LogUtil;
import tv.huan.bluefriend.views.Dialogs;
import tv.huan.bluefriend.views.MyToast;

/**
 * Serves as the click listener for every clickable view and as the ShareSDK listener whose
 * onComplete records a successful binding.
 */
public class PersonalCenterActivity extends BaseActivity implements
		View.OnClickListener, PlatformActionListener {

	public static final String TAG = PersonalCenterActivity.class
			.getSimpleName();

	private TextView tv_mine_nickname;
	private ImageView im_mine_gender;
	private ImageView iv_user_avatar;
	private TextView tv_mine_fansnum;
	private TextView tv_mine_friendnum;

	private TextView tv_mine_msgnum;
	// 是否正在提交用户信息
	private boolean flag = false;

	// 两个radioButton 为了获得性别
	private RadioButton mRadioButton = null;
	private RadioButton sRadioButton = null;


	private int code;// 请求数据后，返回的状态码
	private String filePath;
	/**
	 * Filled by QueryUserInfo and also used as the cache key to purge after a successful avatar
	 * upload.
	 */
	private String imagePath;// 服务器返回的头像地址
	private boolean isUpdateAvatar = false;
	private int attentionFriends;

	private LinearLayout fans_lin = null;
	private LinearLayout friend_lin = null;

	private int friendNum = 0;
	private int fansNum = 0;
	private int msgNum = 0;
	/**
	 * Friend count from the last query; the friend row's click reads this field, not friendNum.
	 */
	private int firendNum;
	/**
	 * Set to "qq" or "sina" just before authorize; authorize and onComplete treat any value other
	 * than "qq" as Sina.
	 */
	private String loginType = "";
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private Button bt_save;
	private Button bt_detailed_save;

	private EditText et_detailed_nickName = null;
	private EditText et_detailed_city = null;
	private EditText et_detailed_birthday = null;
	private EditText et_detailed_love = null;
	private EditText et_detailed_intro = null;
	private EditText et_detailed_realname = null;
	private EditText et_detailed_phone = null;
	private EditText et_detailed_address = null;
	private EditText et_detailed_email = null;
	private TextView imMineSetting;// 进入到用户设置页面
	private ImageView im_detailed_gender;
	private LinearLayout ll_mine_personal;
	private ImageView im_mine_xinlang_binding;
	private ImageView im_mine_tengxun_binding;
	private DisplayImageOptions options;
	/**
	 * Request codes that let onActivityResult tell the gallery pick (2) from the crop result (3).
	 */
	private static final int PHOTO_REQUEST_GALLERY = 2;

	// 请求cropActivity
	private static final int PHOTO_REQUEST_CUT = 3;

	private String userNickName;
	private String userGender;
	private String userCity;
	private String userBirthday;
	private String userLove;
	private String userintro;
	private String userIndividualResume;
	private String userRealName;
	private String userAddress;
	private String userPhone;
	private String userEmail;

	/**
	 * 进入消息中心
	 */
	private ImageView im_usermessage_list;

	private BFImageLoadingListener loadingListener = null;

	private Context context;

	private static final int DATE_DIALOG = 0; // 显示DatePickerDialog标识

	private Calendar calendar = null; // 用来装日期的

	private UserBean userBean;

	private TextView menuTitle;
	private static final int selectcode = 200;
	private TextView tv_detailed_fans;
	private TextView tv_detailed_friend;
	private ImageView person_icon;
	private LinearLayout person_info_lin;
	private Bitmap bitmap;
	private Drawable menuSettingDrawable;

	/**
	 * Kept so the Back key can cancel the upload instead of leaving the screen.
	 */
	private SendPhoneTask phoneTask = null;// 上传图片
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_mine);
		context = this;
		// The usericon3 image stands in while loading, for an empty URL and on failure. Images are
		// cached in memory and on disc, and RGB_565 stores 2 bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.usericon3)
				.showImageForEmptyUri(R.drawable.usericon3)
				.showImageOnFail(R.drawable.usericon3).cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
		loadingListener = new BFImageLoadingListener();

		menuSettingDrawable = BFApplication.getAppResources().getDrawable(
				R.drawable.menu_setting_selector);
		// Must run before the listener wiring below, since it assigns every view those calls
		// dereference.
		initView();

		imMineSetting.setOnClickListener(this);
		im_mine_xinlang_binding.setOnClickListener(this);
		im_mine_tengxun_binding.setOnClickListener(this);
		ll_mine_personal.setOnClickListener(this);
		im_usermessage_list.setOnClickListener(this);
		et_detailed_birthday.setOnClickListener(this);
		iv_user_avatar.setOnClickListener(this);
		bt_save.setOnClickListener(this);
		fans_lin.setOnClickListener(this);
		friend_lin.setOnClickListener(this);

	}

	@Override
	protected void onResume() {
		super.onResume();
		LogUtil.d(TAG,
				"BFApplication.getHasMessage="
						+ BFApplication.getHasMessage(false));
		// The message icon follows BFApplication.getHasMessage: false picks the open selector and
		// true the close selector. It is re-read on every resume, so it updates after returning
		// from another screen.
		if (!BFApplication.getHasMessage(false)) {
			im_usermessage_list
					.setBackgroundResource(R.drawable.btn_message_open_selector);
		} else {
			im_usermessage_list
					.setBackgroundResource(R.drawable.btn_message_close_selector);
		}

		// Refetching on every resume keeps counts and fields current after returning from
		// settings, lists or a save. A new task is made each time because an AsyncTask instance
		// can execute only once.
		QueryUserInfo queryUserInfo = new QueryUserInfo();
		queryUserInfo.execute();

	}
	@SuppressLint("NewApi") 
	public void initView() {
		menuTitle = (TextView) findViewById(R.id.txt_title);
		menuTitle.setText(R.string.user_mine);
		
		person_info_lin = (LinearLayout) findViewById(R.id.person_info_lin);
		person_icon = (ImageView) findViewById(R.id.person_icon);
		imMineSetting = (TextView) findViewById(R.id.txt_set);
		imMineSetting.setBackgroundResource(R.drawable.menu_setting_selector);
		im_mine_xinlang_binding = (ImageView) findViewById(R.id.im_mine_xinlang_binding);
		im_mine_tengxun_binding = (ImageView) findViewById(R.id.im_mine_tengxun_binding);
		iv_user_avatar = (ImageView) findViewById(R.id.iv_user_avatar);
		tv_mine_nickname = (TextView) findViewById(R.id.tv_mine_nickname);
		ll_mine_personal = (LinearLayout) findViewById(R.id.ll_mine_personal);
		fans_lin = (LinearLayout) findViewById(R.id.lin_fans);
		friend_lin = (LinearLayout) findViewById(R.id.lin_friend);
		tv_detailed_friend = (TextView) findViewById(R.id.tv_mine_friendnum);

		tv_detailed_fans = (TextView) findViewById(R.id.tv_mine_fansnum);
		im_mine_gender = (ImageView) findViewById(R.id.im_mine_gender);

		im_usermessage_list = (ImageView) findViewById(R.id.im_usermessage_list);
		et_detailed_nickName = (EditText) findViewById(R.id.et_detailed_nickName);
		et_detailed_city = (EditText) findViewById(R.id.et_detailed_city);
		et_detailed_birthday = (EditText) findViewById(R.id.et_detailed_birthday);
		et_detailed_love = (EditText) findViewById(R.id.et_detailed_love);

		et_detailed_intro = (EditText) findViewById(R.id.et_detailed_individualResume);
		et_detailed_realname = (EditText) findViewById(R.id.et_detailed_name);
		et_detailed_phone = (EditText) findViewById(R.id.et_detailed_phone);
		et_detailed_address = (EditText) findViewById(R.id.et_detailed_address);
		et_detailed_email = (EditText) findViewById(R.id.et_detailed_email);
		mRadioButton = (RadioButton) findViewById(R.id.rab_detailed_gender_m);
		sRadioButton = (RadioButton) findViewById(R.id.rab_detailed_gender_s);
		bt_save = (Button) findViewById(R.id.bt_detailed_save);
		setBg();
	}

	/**
	 * Paints each Weibo binding icon open or closed from BFApplication's stored flags. It is
	 * called from initView and, through myHandler message 2, after authorize or onComplete changes
	 * a flag.
	 */
	public void setBg() {
		if (BFApplication.isBindingSina(false)) {// 如果为true
			im_mine_xinlang_binding
					.setBackgroundResource(R.drawable.binding_open);

		} else {
			im_mine_xinlang_binding
					.setBackgroundResource(R.drawable.binding_close);
		}
		if (BFApplication.isBindingTencent(false)) {// 如果为true
			im_mine_tengxun_binding
					.setBackgroundResource(R.drawable.binding_open);

		} else {
			im_mine_tengxun_binding
					.setBackgroundResource(R.drawable.binding_close);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.txt_set:
			Intent set = new Intent(this, PersonalSetActivity.class);
			startActivity(set);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.iv_user_avatar:// 用户选择图片
			// Marks an avatar change and opens the gallery; the picked image returns to
			// onActivityResult under PHOTO_REQUEST_GALLERY and is sent on to crop.
			isUpdateAvatar = true;
			Intent mintent = new Intent();
			mintent.setType("image/*");// 选择图片类型
			mintent.putExtra("crop", true);
			mintent.putExtra("return-data", true);
			mintent.setAction(Intent.ACTION_PICK);// 查看具体相册集
			startActivityForResult(mintent, PHOTO_REQUEST_GALLERY);

			break;
		case R.id.lin_fans:
			// The counts come from the last QueryUserInfo result; at zero only a toast shows.
			// Constant.MoreBlogPraiseListDataType is a static shared value, so it is set right
			// before each launch: 2 on this path and 1 on the friends path.
			if (fansNum == 0) {
				MyToast.showMyToast(this, "您还没有粉丝");
				return;
			}
			Constant.MoreBlogPraiseListDataType = 2;
			Intent intentfans = new Intent(this, MoreBlogPraiseListActivity.class);
			startActivity(intentfans);

			break;
		case R.id.lin_friend:
			if (firendNum == 0) {
				MyToast.showMyToast(this, "您还没有关注好友");
				return;
			}
			Constant.MoreBlogPraiseListDataType = 1;
			Intent intent = new Intent(this, MoreBlogPraiseListActivity.class);
			startActivity(intent);

			break;
		case R.id.im_usermessage_list:
			Intent messageNum = new Intent(PersonalCenterActivity.this,
					MessageCenterActivity.class);
			startActivity(messageNum);
			break;
		case R.id.ll_mine_personal:

			// The row toggles the detail panel and swaps the arrow icon: up while the panel is
			// shown, down while it is hidden.
			if(person_info_lin.getVisibility()==View.GONE){
				person_info_lin.setVisibility(View.VISIBLE);
				person_icon.setBackgroundResource(R.drawable.up);
			}else{
				person_info_lin.setVisibility(View.GONE);
				person_icon.setBackgroundResource(R.drawable.down);
			}
			
			break;
		case R.id.et_detailed_birthday:
			// Goes through onCreateDialog with DATE_DIALOG; the activity keeps the created dialog
			// for later calls.
			showDialog(DATE_DIALOG);
			break;
		case R.id.bt_detailed_save:

			// 那么就是处于点击状态，当在请求接口时，不能在请求接口。需要先判断是否处于工作状态
			if (!flag) {
				// Skipped while flag is true, that is, while an UpdateInfo is between onPreExecute
				// and onPostExecute, so taps during a save start nothing. The box values overwrite
				// the fields that QueryUserInfo filled.
				userNickName = et_detailed_nickName.getText().toString();
				// If neither radio button is checked, userGender keeps the value from the last
				// query.
				if (mRadioButton.isChecked()) {
					userGender = "男";
				}
				if (sRadioButton.isChecked()) {
					userGender = "女";
				}
				userCity = et_detailed_city.getText().toString();
				userBirthday = et_detailed_birthday.getText().toString();
				userLove = et_detailed_love.getText().toString();
				userRealName = et_detailed_realname.getText().toString();
				userintro = et_detailed_intro.getText().toString();
				userPhone = et_detailed_phone.getText().toString();
				userAddress = et_detailed_address.getText().toString();
				userEmail = et_detailed_email.getText().toString();
				// An empty phone passes; otherwise only the length is checked. 11 characters pass,
				// while 10 or 12 show the toast and stop the save.
				if (!"".equals(userPhone) && userPhone.length() != 11) {
					MyToast.showMyToast(this, "手机号码格式不正确");
					return;
				}
				if (!"".equals(userEmail)) {

					// A non-empty email must be classified as "email" by
					// CheckUserInputUtil.getType, or the save stops.
					if (!"email".equals(CheckUserInputUtil.getType(userEmail))) {
						MyToast.showMyToast(this, "邮箱格式不正确！");
						return;
					}

				}

				// Empty optional fields become null before sending; the nickname is sent as typed,
				// even when empty.
				if ("".equals(userCity)) {
					userCity = null;
				}
				if ("".equals(userLove)) {
					userLove = null;
				}
				if ("".equals(userintro)) {
					userintro = null;
				}
				if ("".equals(userAddress)) {
					userAddress = null;
				}
				if ("".equals(userBirthday)) {
					userBirthday = null;
				}
				if ("".equals(userRealName)) {
					userRealName = null;
				}

				if ("".equals(userEmail)) {
					userEmail = null;
				}
				if ("".equals(userPhone)) {
					userPhone = null;
				}

				// UpdateInfo reads the user* fields set above from its background thread.
				UpdateInfo infoTask = new UpdateInfo();
				infoTask.execute();

			}

			break;

		case R.id.im_mine_xinlang_binding:
			// loginType must be set before authorize, because both authorize and onComplete pick
			// Tencent for "qq" and Sina for anything else.
			loginType = "sina";
			authorize(new SinaWeibo(this));
			break;

		case R.id.im_mine_tengxun_binding:

			loginType = "qq";
			authorize(new TencentWeibo(this));
			break;
		}

	}

	/**
	 * 日期派生对话框
	 * 
	 * @param id
	 *            对话框ID
	 * */
	@Deprecated
	protected Dialog onCreateDialog(int id) {

		// Builds the dialog once per id; the picker starts on the date from the Calendar taken at
		// creation.
		Dialog dialog = null;
		switch (id) {
		case DATE_DIALOG:// 日期
			calendar = Calendar.getInstance();
			dialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

				@Override
				public void onDateSet(DatePicker view, int year,
						int monthOfYear, int dayOfMonth) {
					// monthOfYear is zero-based, so values below 9 (January to September) get a
					// leading zero after adding one. Year 1990, monthOfYear 2 and day 15 give
					// 1990-03-15, while monthOfYear 10 gives 1990-11-15. The day is appended
					// without padding.
					if (monthOfYear < 9) {
						et_detailed_birthday.setText(String.valueOf(year)
								+ "-0" + (monthOfYear + 1) + "-" + dayOfMonth);
					} else {
						et_detailed_birthday.setText(String.valueOf(year) + "-"
								+ (monthOfYear + 1) + "-" + dayOfMonth);
					}
				}
			}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH));

			break;

		}

		return dialog;
	}

	// 返回数据时处理的代码
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.d(TAG, "requestCode=" + requestCode);
		// Two steps: a gallery result carries the picked image's Uri, which goes straight to crop;
		// a crop result is resolved to a file path and uploaded.
		if (requestCode == PHOTO_REQUEST_GALLERY) {
			if (data != null) {
				// 拿到图片的路径
				Uri uri = data.getData();
				crop(uri);// 调用crop方法
			}
		} else if (requestCode == PHOTO_REQUEST_CUT) {
			// crop asks for return-data false, so the crop result carries a Uri rather than a
			// bitmap; without a Uri the flow ends silently.
			if (data != null && data.getData() != null) {
				Uri uri = data.getData();
				System.out.println("uri = " + uri);
				try {
					String[] proj = { MediaStore.Images.Media.DATA };
					// Looks up the MediaStore DATA column, the image's file path, for the returned
					// Uri. Any failure here, such as a missing column, is caught and only printed.
					Cursor cursor = managedQuery(uri, proj, null, null, null);
					if (cursor != null) {
						int colunm_index = cursor
								.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
						cursor.moveToFirst();
						filePath = cursor.getString(colunm_index);
						// The upload starts only for a non-null, non-empty path. phoneTask keeps
						// the task so Back can cancel it.
						if (!"".equals(filePath) && filePath != null) {
							LogUtil.d(TAG, "local :" + filePath);
							phoneTask = new SendPhoneTask();
							phoneTask.execute();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Resolves a content Uri to its MediaStore file path with the same query as the crop branch,
	 * but without a null check on the cursor.
	 */
	public String getPath(Uri uri) {

		String[] projection = { MediaStore.Images.Media.DATA };

		Cursor cursor = managedQuery(uri, projection, null, null, null);

		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

		cursor.moveToFirst();
		return cursor.getString(column_index);
	}

	/**
	 * A click on an already valid platform unbinds: it clears the stored flag, removes the account
	 * and repaints the icons through message 2. Otherwise it registers this activity as listener,
	 * turns SSO off and calls showUser(null), and a later onComplete sets the flag. Any exception
	 * leads only to ShareSDK.initSDK.
	 */
	private void authorize(Platform plat) {
		if (plat == null) {
			return;
		}
		try {
			LogUtil.d(TAG, "plat.isValid()=" + plat.isValid());
			if (plat.isValid()) {

				if (loginType.equals("qq")) {
					BFApplication.setBindingTencent(false);
				} else {
					BFApplication.setBindingSina(false);
				}
				plat.removeAccount();

				myHandler.sendEmptyMessage(2);

			} else {
				plat.setPlatformActionListener(this);
				plat.SSOSetting(false);
				plat.showUser(null);
			}
		} catch (Exception e) {
			ShareSDK.initSDK(this);
		}
	}

	@Override
	protected void initResources() {
	}

	@Override
	protected void findViewById() {

	}

	@Override
	protected void processBiz() {

	}

	@Override
	protected void setListener() {

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back never returns to the previous screen directly. With phoneTask set, it cancels the
		// upload and stays; otherwise it opens GuideActivity and finishes this one. Other keys get
		// the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			if (phoneTask != null) {
				phoneTask.cancel(true);
				phoneTask = null;
				
			} else {
				Intent intent = new Intent(this, GuideActivity.class);
				startActivity(intent);
				finish();
				
			}
			return true;

		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Cancelled authorizations leave the flags and icons as they were; onError below does the same
	 * for failures.
	 */
	@Override
	public void onCancel(Platform platform, int action) {
	}

	/**
	 * Marks the platform chosen by loginType as bound and repaints through myHandler, so setBg
	 * runs on the main thread the handler belongs to, whatever thread the callback arrives on.
	 */
	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		LogUtil.d(TAG, "onComplete loginType :" + loginType);
		if (loginType.equals("qq")) {
			BFApplication.setBindingTencent(true);

		} else {
			LogUtil.d(TAG, "onComplete 2 loginType :" + loginType);
			BFApplication.setBindingSina(true);
		}
		myHandler.sendEmptyMessage(2);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
	}

	/**
	 * Asks the system crop activity for a 1:1 crop scaled to 250 by 250 pixels in JPEG, without
	 * face detection; the result comes back under PHOTO_REQUEST_CUT.
	 */
	private void crop(Uri uri) {

		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 250);
		intent.putExtra("outputY", 250);
		intent.putExtra("outputFormat", "JPEG");

		intent.putExtra("noFaceDetection", true);
		intent.putExtra("return-data", false);
		startActivityForResult(intent, PHOTO_REQUEST_CUT);

	}

	/**
	 * Fetches the profile for BFApplication's username off the main thread and fills the fields
	 * and views. A socket timeout leaves the result null, and onPostExecute then changes nothing.
	 */
	class QueryUserInfo extends
			AsyncTask<Void, Void, UserInfo> {

		UserDao userDao = new UserImpl(BFApplication.getContext());
		UserInfo queryBean = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected UserInfo doInBackground(
				Void... params) {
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
			try {
				if (result != null) {
					UserInfo bean = result;
					LogUtil.d(TAG, result.toString());

					userNickName = bean.getData().getNickName();
					userGender = bean.getData().getGender();
					userCity = bean.getData().getCity();
					userBirthday = bean.getData().getBirthday();
					userLove = bean.getData().getMarriage();

					userRealName = bean.getData().getName();
					userPhone = bean.getData().getPhone();
					userAddress = bean.getData().getAddress();
					imagePath = bean.getData().getAvatar();
					fansNum = bean.getData().getFansNum();
					firendNum = bean.getData().getFriendNum();
					userintro = bean.getData().getIntro();
					userEmail = bean.getData().getEmail();

					
					// Keeps the text up to two characters past the last hyphen. In "1990-03-15
					// 00:00:00" the last hyphen is at index 7, so the first 10 characters,
					// 1990-03-15, remain. A string too short for that throws, and the outer catch
					// then skips every view update below.
					if (userBirthday != null)
						userBirthday = (String) userBirthday
								.subSequence(0, bean.getData().getBirthday()
										.lastIndexOf("-") + 3);
					if (userRealName != null) {
						et_detailed_realname.setText(userRealName);
					}

					if (userEmail != null) {
						et_detailed_email.setText(userEmail);
					}

					tv_detailed_fans.setText(String.valueOf(fansNum));
					tv_detailed_friend.setText(String.valueOf(firendNum));

					// An empty nickname leaves the edit box untouched and shows the placeholder 暂无
					// only in the header.
					if (userNickName != null && !"".equals(userNickName)) {
						et_detailed_nickName.setText(userNickName);
					} else {
						userNickName = "暂无";
					}
					// City is set even when null, which empties the box.
					et_detailed_city.setText(userCity);
					if (userBirthday != null) {
						et_detailed_birthday.setText(userBirthday);
					}
					if (userLove != null) {
						et_detailed_love.setText(userLove);
					}
					if (userintro != null) {
						et_detailed_intro.setText(userintro);
					}
					if (userPhone != null) {
						et_detailed_phone.setText(userPhone);
					}
					if (userAddress != null) {
						et_detailed_address.setText(userAddress);

					}

					// 在这里加载用户的头像 ，显示到界面
					LogUtil.d(TAG, "server url :" + imagePath);

					// A null or empty imagePath shows the usericon3 placeholder set in options.
					imageLoader.displayImage(imagePath, iv_user_avatar,
							options, loadingListener);
					tv_mine_nickname.setText(userNickName);
					
					// Any gender other than 女 checks the male button and shows the male icon; a
					// null gender changes neither.
					if (userGender != null) {
						if (userGender.equals("女")) {
							sRadioButton.setChecked(true);
							im_mine_gender
									.setBackgroundResource(R.drawable.woman);
						} else {
							mRadioButton.setChecked(true);
							im_mine_gender
									.setBackgroundResource(R.drawable.man);
						}
					}

					tv_detailed_fans.setText(String.valueOf(fansNum));
					tv_detailed_friend.setText(String.valueOf(firendNum));

				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Sends the user* fields as one Param and parses the JSON reply as a DataBean. Error code 0
	 * triggers a fresh QueryUserInfo and a success toast. Any other code shows the server's error
	 * text, and JSON that fails to parse shows 数据异常. A null reply, as after a socket timeout, only
	 * closes the dialog.
	 */
	class UpdateInfo extends AsyncTask<Void, Void, StringBuffer> {

		UserDao userDao = new UserImpl(BFApplication.getContext());
		StringBuffer buffer = null;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Raised before the background work so the save button is blocked; onPostExecute
			// clears it and closes the dialog opened here.
			flag = true;// 修改为工作状态
			myHandler.sendEmptyMessage(0);
		}

		@Override
		protected StringBuffer doInBackground(Void... params) {
			Param param = new Param();
			param.setNickName(userNickName);
			param.setGender(userGender);
			param.setCity(userCity);
			param.setBirthday(userBirthday);
			param.setMarriage(userLove);
			param.setIntro(userintro);
			param.setName(userRealName);
			param.setPhone(userPhone);
			param.setAddress(userAddress);
			param.setEmail(userEmail);
			
			
			try {
				buffer = userDao.UpdatePersonalInfo(param);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			}
			return buffer;
		}

		@Override
		protected void onPostExecute(StringBuffer result) {
			super.onPostExecute(result);
			flag = false;
			myHandler.sendEmptyMessage(1);
			if (result != null) {
				try {
					Type type = new TypeToken<DataBean>() {
					}.getType();
					Gson gson = new Gson();
					DataBean bean = gson
							.fromJson(result.toString(), type);
					if (bean.getError().getCode() == 0) {
						QueryUserInfo queryUserInfo = new QueryUserInfo();
						queryUserInfo.execute();
						MyToast.showMyToast(PersonalCenterActivity.this, "保存成功");
					} else {
						MyToast.showMyToast(PersonalCenterActivity.this, bean
								.getError().getInfo());
					}
				} catch (Exception e) {
					e.printStackTrace();
					MyToast.showMyToast(PersonalCenterActivity.this, "数据异常");
				}

			}

		}
		
	}

	/**
	 * Uploads filePath as the new avatar and returns the server's error code boxed as an Integer,
	 * or -1 when the call returns null or throws.
	 */
	class SendPhoneTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myHandler.sendEmptyMessage(0);
		}

		@Override
		protected Object doInBackground(Object... params) {
			int code = -1;
			try {
				File file = new File(filePath);
				UserDao usr = new UserImpl(context);
				DataBean result = usr.userAvatarUpdate(
						BFApplication.getUsername(), file);// 上传
				if (result != null) {
					tv.huan.bluefriend.dao.impl.response.Error error = result.getError();
					LogUtil.d(TAG, "code=" + error.getCode());
					code = error.getCode();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return code;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			myHandler.sendEmptyMessage(1);
			if (result != null) {
				// 0 means success; -1 and any other server code lead to the failure toast.
				if (Integer.parseInt(String.valueOf(result)) == 0) {
					// The old avatar URL is purged from the memory and disc caches so the
					// re-query's displayImage downloads the new picture rather than showing the
					// cached one.
					imageLoader.getMemoryCache().clear();
					if (imagePath != null) {
						imageLoader.getMemoryCache().remove(imagePath);
						imageLoader.getDiscCache().get(imagePath).delete();
					}
					// notify may only be called while holding the object's monitor, hence the
					// synchronized block; it wakes any thread waiting on the loader.
					synchronized (imageLoader) {
						imageLoader.notify();
					}
					QueryUserInfo queryUserInfo = new QueryUserInfo();
					queryUserInfo.execute();
					MyToast.showMyToast(PersonalCenterActivity.this, "上传成功");
				} else {
					MyToast.showMyToast(PersonalCenterActivity.this, "上传失败");
				}

			}
		}
	}
	
	/**
	 * Created on the main thread as a field, so every message is handled there; messages 0 and 1
	 * bracket the save and upload tasks with the loading dialog.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:// 开启线程模态对话框
				Dialogs.showLoadingDialog(PersonalCenterActivity.this,R.string.send_data_info);
				break;
			case 1:// 关闭线程模态对话框
				Dialogs.closeLoadingDialog();
				break;
			case 2:// 刷新绑定状态
				setBg();
				break;
			}
		}

	};
}
