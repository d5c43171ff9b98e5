/*
 * Shows the signed-in user's profile in editable fields, checks and saves changes, and uploads a
 * gallery image as the new avatar. onCreate runs the BaseActivity hooks in a fixed order: it looks
 * up the views, sets the title and wires the click listeners. It then starts QueryUserInfo, which
 * loads the profile in the background and fills the form through setUserInfo. Saving gathers every
 * field into a Param and passes it to UpdateInfo, which reloads the profile on success, while the
 * shared saving flag blocks a second submit until the first one ends. Picking an avatar sets
 * avatarFile, and SendPhotoTask then copies the chosen content into that file and uploads it.
 */
package tv.huan.bluefriend.ui.user;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.util.Calendar;

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.R;
import tv.huan.bluefriend.dao.base.UserDao;
import tv.huan.bluefriend.dao.base.impl.UserImpl;
import tv.huan.bluefriend.dao.bean.Param;
import tv.huan.bluefriend.dao.impl.response.DataBean;
import tv.huan.bluefriend.dao.impl.response.UserEntity;
import tv.huan.bluefriend.dao.impl.response.UserInfo;
import tv.huan.bluefriend.ui.BaseActivity;
import tv.huan.bluefriend.utils.CheckUserInputUtil;
import tv.huan.bluefriend.views.Dialogs;
import tv.huan.bluefriend.views.MyToast;

/**
 * 个人资料编辑页面：显示当前用户的资料，保存修改，点击头像可选图片上传为新头像。
 */
public class UserInformationActivity extends BaseActivity {
	/**
	 * Page name passed to MobclickAgent in both onResume and onPause, so the start and end of each
	 * visit are reported under the same name.
	 */
	public static final String TAG = UserInformationActivity.class.getSimpleName();

	/** 从相册选择图片 **/
	private static final int PHOTO_REQUEST_GALLERY = 2;

	/**
	 * Holds this activity so the inner tasks can reach it when they show dialogs and toasts and
	 * load images with Picasso.
	 */
	private Context context;
	private TextView userInfoTitle;
	private TextView userInfoBack;
	private ImageView userInformationAvatar;
	private EditText userInformationNickname;
	private RadioButton userInformationMale;
	private RadioButton userInformationFemale;
	private EditText etDetailedCity;
	private EditText etDetailedBirthday;
	private EditText etDetailedQq;
	private EditText etDetailedLove;
	private EditText etDetailedIntro;
	private EditText etDetailedName;
	private EditText etDetailedPhone;
	private EditText etDetailedEmail;
	private EditText etDetailedAddress;
	/**
	 * Enabled only after QueryUserInfo gets a non-null reply and disabled when that query fails,
	 * so the form can't be saved before the profile has loaded.
	 */
	private Button btDetailedSave;

	/** 是否正在提交用户信息 **/
	private boolean saving = false;
	/** 要上传的头像文件 **/
	private File avatarFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_information_layout);
		// Must be assigned before processBiz starts the query, because setUserInfo passes context
		// to Picasso when the result arrives.
		context = this;
		// The order matters: initResources, setListener and processBiz all use the view fields set
		// here, so running them first would throw NullPointerException.
		findViewById();
		initResources();
		setListener();
		processBiz();
	}

	@Override
	protected void findViewById() {
		userInfoTitle = (TextView) findViewById(R.id.txt_title);
		userInfoBack = (TextView) findViewById(R.id.txt_back);
		userInfoBack.setBackgroundResource(R.drawable.menu_btnback_selector);
		userInformationAvatar = (ImageView) findViewById(R.id.user_information_avatar);
		userInformationNickname = (EditText) findViewById(R.id.user_information_nickname);
		userInformationMale = (RadioButton) findViewById(R.id.user_information_male);
		userInformationFemale = (RadioButton) findViewById(R.id.user_information_female);
		etDetailedCity = (EditText) findViewById(R.id.et_detailed_city);
		etDetailedBirthday = (EditText) findViewById(R.id.et_detailed_birthday);
		etDetailedQq = (EditText) findViewById(R.id.et_detailed_qq);
		etDetailedLove = (EditText) findViewById(R.id.et_detailed_love);
		etDetailedIntro = (EditText) findViewById(R.id.et_detailed_individualResume);
		etDetailedName = (EditText) findViewById(R.id.et_detailed_name);
		etDetailedPhone = (EditText) findViewById(R.id.et_detailed_phone);
		etDetailedEmail = (EditText) findViewById(R.id.et_detailed_email);
		etDetailedAddress = (EditText) findViewById(R.id.et_detailed_address);
		btDetailedSave = (Button) findViewById(R.id.bt_detailed_save);
	}

	@Override
	protected void initResources() {
		userInfoTitle.setText(getString(R.string.user_details));
	}

	@Override
	protected void setListener() {
		// The activity is the listener for all four views, and onClick picks the action by view
		// id.
		userInfoBack.setOnClickListener(this);
		userInformationAvatar.setOnClickListener(this);
		etDetailedBirthday.setOnClickListener(this);
		btDetailedSave.setOnClickListener(this);
	}

	@Override
	protected void processBiz() {
		// The query runs off the main thread, and its result reaches the form only in
		// onPostExecute.
		new QueryUserInfo().execute();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPageStart comes before onResume and onPageEnd before onPause, which keeps each page
		// span inside the session calls.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_back:
			finish();
			// Called right after finish so the closing screen slides out to the right instead of
			// using the default transition.
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.user_information_avatar:
			// 选择一张图片作头像
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			// The MIME filter limits the picker to images, and the pick comes back to
			// onActivityResult with request code PHOTO_REQUEST_GALLERY.
			intent.setType("image/*");
			startActivityForResult(intent, PHOTO_REQUEST_GALLERY);
			break;
		case R.id.et_detailed_birthday:
			showDateDialog();
			break;
		case R.id.bt_detailed_save:
			// 正在提交时不再提交
			if (!saving) {
				// saving is read and written only on the main thread, because UpdateInfo sets it
				// in onPreExecute and clears it in onPostExecute, so a tap during a pending
				// request is ignored.
				save();
			}
			break;
		}
	}

	/**
	 * 选择生日，格式 yyyy-MM-dd
	 */
	private void showDateDialog() {
		// The picker always opens on today's date, not on the birthday already in the field.
		Calendar calendar = Calendar.getInstance();
		new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// monthOfYear is zero-based, hence the +1, and %02d pads the month and day; year
				// 1990, monthOfYear 2 and day 5 give "1990-03-05".
				etDetailedBirthday.setText(String.format("%d-%02d-%02d", year, monthOfYear + 1,
						dayOfMonth));
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH)).show();
	}

	/**
	 * 检查输入后提交，空的项提交为空串
	 */
	private void save() {
		String phone = etDetailedPhone.getText().toString();
		String email = etDetailedEmail.getText().toString();
		// Only the length is checked: an empty phone passes, any 11 characters pass, and a
		// 10-character entry is refused before any request is made.
		if (!"".equals(phone) && phone.length() != 11) {
			MyToast.showMessageToast(R.string.error_info_phone_number_format);
			return;
		}
		// A non-empty email must be classed as "email" by CheckUserInputUtil.getType, and any
		// other type stops the save with a toast.
		if (!"".equals(email) && !"email".equals(CheckUserInputUtil.getType(email))) {
			MyToast.showMessageToast(R.string.error_info_email_format);
			return;
		}
		Param param = new Param();
		param.setNickName(userInformationNickname.getText().toString());
		// If neither button is checked, setGender is never called and the Param keeps whatever
		// gender it starts with.
		if (userInformationMale.isChecked()) {
			param.setGender("男");
		}
		if (userInformationFemale.isChecked()) {
			param.setGender("女");
		}
		param.setCity(valueOf(etDetailedCity));
		param.setBirthday(valueOf(etDetailedBirthday));
		param.setQq(valueOf(etDetailedQq));
		param.setMarriage(valueOf(etDetailedLove));
		param.setIntro(valueOf(etDetailedIntro));
		param.setName(valueOf(etDetailedName));
		param.setPhone(valueOf(etDetailedPhone));
		param.setEmail(valueOf(etDetailedEmail));
		param.setAddress(valueOf(etDetailedAddress));
		// Both checks return before this point, so input that fails them never sets saving and
		// leaves the button usable.
		new UpdateInfo().execute(param);
	}

	private String valueOf(EditText editText) {
		return editText.getText().toString();
	}

	/**
	 * A null value leaves the field's current text in place rather than clearing it, so fields
	 * missing from the reply keep what they showed.
	 */
	private void setText(EditText editText, String value) {
		if (value != null) {
			editText.setText(value);
		}
	}

	private void setUserInfo(UserEntity userEntity) {
		setText(userInformationNickname, userEntity.getNickName());
		// "女" checks the female button, any other non-null value checks male, and null leaves both
		// buttons as they are.
		String gender = userEntity.getGender();
		if ("女".equals(gender)) {
			userInformationFemale.setChecked(true);
		} else if (gender != null) {
			userInformationMale.setChecked(true);
		}
		setText(etDetailedCity, userEntity.getCity());
		String birthday = userEntity.getBirthday();
		// 只显示日期部分
		if (birthday != null) {
			// Keeps the text before the first space, so "1990-03-05 00:00:00" becomes
			// "1990-03-05", and a value with no space is kept whole.
			birthday = birthday.split(" ")[0];
		}
		setText(etDetailedBirthday, birthday);
		setText(etDetailedQq, userEntity.getQq());
		setText(etDetailedLove, userEntity.getMarriage());
		setText(etDetailedIntro, userEntity.getIntro());
		setText(etDetailedName, userEntity.getName());
		setText(etDetailedPhone, userEntity.getPhone());
		setText(etDetailedEmail, userEntity.getEmail());
		setText(etDetailedAddress, userEntity.getAddress());
		// Picasso loads the avatar URL asynchronously and shows usericon3 if loading fails.
		Picasso.with(context).load(userEntity.getAvatar()).error(R.drawable.usericon3)
				.into(userInformationAvatar);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick returns a code other than RESULT_OK or null data, and nothing happens
		// in that case.
		if (requestCode == PHOTO_REQUEST_GALLERY && resultCode == Activity.RESULT_OK && data != null
				&& data.getData() != null) {
			// The cache file name is fixed, so each pick overwrites the same file, and it must be
			// set before the task starts because both doInBackground and onPostExecute use it.
			avatarFile = new File(getCacheDir(), "avatar.jpg");
			new SendPhotoTask().execute(data.getData());
		}
	}

	/**
	 * 查询当前用户的资料
	 */
	class QueryUserInfo extends AsyncTask<Void, Void, UserInfo> {
		@Override
		protected UserInfo doInBackground(Void... params) {
			UserDao userDao = new UserImpl(BFApplication.getContext());
			UserInfo userInfo = null;
			try {
				// Only a socket timeout is caught here, and it leaves userInfo null, which
				// onPostExecute reports as a data error and handles by disabling save.
				userInfo = userDao.queryUserInfo(BFApplication.getUsername());
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			}
			return userInfo;
		}

		@Override
		protected void onPostExecute(UserInfo result) {
			if (result == null) {
				MyToast.showMessageToast(R.string.message_data_error);
				btDetailedSave.setEnabled(false);
				return;
			}
			btDetailedSave.setEnabled(true);
			// A reply without data still enables saving but leaves the fields untouched.
			if (result.getData() != null) {
				setUserInfo(result.getData());
			}
		}
	}

	/**
	 * 保存资料
	 */
	class UpdateInfo extends AsyncTask<Param, Void, StringBuffer> {
		@Override
		protected void onPreExecute() {
			// onPreExecute runs on the main thread before the request, so the flag is already set
			// when the next click arrives.
			saving = true;
			Dialogs.showLoadingDialog(context, R.string.send_data_info);
		}

		@Override
		protected StringBuffer doInBackground(Param... params) {
			UserDao userDao = new UserImpl(BFApplication.getContext());
			StringBuffer buffer = null;
			try {
				// On a timeout the buffer stays null, and onPostExecute treats that as a failed
				// save.
				buffer = userDao.UpdatePersonalInfo(params[0]);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			}
			return buffer;
		}

		@Override
		protected void onPostExecute(StringBuffer result) {
			// The flag is cleared before any outcome is checked, so a failed, refused or
			// unparseable reply still lets the user save again.
			saving = false;
			Dialogs.closeLoadingDialog();
			if (result == null) {
				MyToast.showMessageToast(R.string.message_data_error);
				return;
			}
			try {
				// A reply that Gson can't parse, or one with no error object, throws inside this
				// try and ends in the generic error toast.
				DataBean bean = new Gson().fromJson(result.toString(), DataBean.class);
				if (bean.getError().getCode() == 0) {
					MyToast.showMessageToast(R.string.message_save_success);
					// A successful save reloads the profile, so the form shows what the server
					// stored.
					new QueryUserInfo().execute();
				} else {
					// On a non-zero code the server's own message is shown, not a fixed string.
					MyToast.showMyToast(context, bean.getError().getInfo());
				}
			} catch (Exception e) {
				e.printStackTrace();
				MyToast.showMessageToast(R.string.message_data_error);
			}
		}
	}

	/**
	 * 把选中的图片复制到本地文件后上传
	 */
	class SendPhotoTask extends AsyncTask<Uri, Void, DataBean> {
		@Override
		protected void onPreExecute() {
			Dialogs.showLoadingDialog(context, R.string.send_data_info);
		}

		@Override
		protected DataBean doInBackground(Uri... params) {
			DataBean result = null;
			try {
				// The picked URI is opened through the content resolver because it need not be a
				// file path, and copying it gives the upload a real File.
				InputStream in = getContentResolver().openInputStream(params[0]);
				OutputStream out = new FileOutputStream(avatarFile);
				// The copy uses 8 KB chunks until read returns -1 at end of stream, and it writes
				// only len bytes so a short final read adds no stale data.
				byte[] buffer = new byte[8192];
				int len;
				while ((len = in.read(buffer)) != -1) {
					out.write(buffer, 0, len);
				}
				in.close();
				out.close();
				UserDao userDao = new UserImpl(BFApplication.getContext());
				// The upload starts only after the copy has finished, and an IOException in either
				// step leaves result null so onPostExecute shows the failure toast.
				result = userDao.userAvatarUpdate(BFApplication.getUsername(), avatarFile);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(DataBean result) {
			Dialogs.closeLoadingDialog();
			// The upload counts as successful only when the result, its error object and a zero
			// code are all present.
			if (result != null && result.getError() != null && result.getError().getCode() == 0) {
				MyToast.showMessageToast(R.string.message_upload_success);
				// 直接显示刚上传的图片
				Picasso.with(context).load(avatarFile).error(R.drawable.usericon3)
						.into(userInformationAvatar);
			} else {
				MyToast.showMessageToast(R.string.message_upload_fail);
			}
		}
	}
}
