/*
 * Drives a settings screen whose actions are going back, changing the password in a dialog,
 * checking for an app update through the Umeng update agent, opening an about page and logging
 * out. onCreate binds the views and then registers this activity as their click listener, and
 * onClick dispatches on the view id to the dialog builders and checkVersion. The password dialog
 * stores its three trimmed inputs in fields that the ChangePassword background task reads, and the
 * shared flag field marks a request in flight. MyDownloadTask fetches an APK to external storage
 * with progress feedback and hands the file to the system installer. The back key leads to
 * GuideActivity instead of simply closing.
 */
package tv.huan.bluefriend.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.json.JSONObject;

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.R;
import tv.huan.bluefriend.dao.base.UserDao;
import tv.huan.bluefriend.dao.base.impl.UserImpl;
import tv.huan.bluefriend.dao.bean.Param;
import tv.huan.bluefriend.dao.bean.UpdateInfo;
import tv.huan.bluefriend.ui.user.PersonalAboutUsActivity;
import tv.huan.bluefriend.utils.LogUtil;
import tv.huan.bluefriend.views.MyToast;
import tv.huan.bluefriend.wxapi.LoginActivity;

/**
 * Receives its clicks through onClick, because setListener passes this activity as the listener
 * for every clickable view it binds.
 */
public class PersonalSetActivity extends BaseActivity {

	public static final String TAG = PersonalSetActivity.class.getSimpleName();

	private Context mContext;

	private Dialog updateDialog;
	private Dialog notUpdateDialog;
	private Dialog changePasswordDialog;
	
	private TextView plSettingBackBtn;
	private TextView plSettingTitle;
	private TextView plSettingSet;
	private RelativeLayout rl_amend_psw;
	private RelativeLayout rl_checek_version;
	private RelativeLayout rl_about_us;
	private Button bt_exit_login;
	private Button bt_checkversion_notupdate_ok;
	private Button bt_checkversion_update_sure;
	private Button bt_checkversion_update_cancel;
	private TextView tv_checkversion_update_content;

	private EditText et_changepassword_old;
	private EditText et_changepassword_new;
	private EditText et_changepassword_confirm;

	private LinearLayout lin = null;

	private String oldPassword;

	private String newPassword;

	private String confirmPassword;

	/**
	 * Error code parsed from the last password-change response; 0 is treated as success.
	 */
	private int code;

	/**
	 * True from ChangePassword.onPreExecute until its onPostExecute, so a second submit while a
	 * request is pending only shows a waiting toast.
	 */
	private boolean flag = false;

	private ImageButton im_oldpsw_clean = null;
	private ImageButton im_newpsw_clean = null;
	private ImageButton im_tnewpsw_clean = null;

	private int UPDATE;

	private UpdateInfo updateInfo;

	/**
	 * Created in MyDownloadTask.onPreExecute; downloadApk sets its maximum to the content length
	 * and onProgressUpdate advances it by each chunk size.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_mine_setting);
		// Kept so the anonymous update listener in checkVersion can show dialogs and toasts
		// against this activity.
		mContext=this;
		// Views must be bound before setListener runs, otherwise the listener calls would hit null
		// fields.
		findViewById();
		setListener();
	}
	@SuppressLint("NewApi")
	@Override
	protected void initResources() {
	}

	@Override
	protected void findViewById() {
		plSettingBackBtn = (TextView) findViewById(R.id.txt_back);
		plSettingBackBtn
				.setBackgroundResource(R.drawable.menu_title_back_selector);
		plSettingTitle = (TextView) findViewById(R.id.txt_title);
		plSettingTitle.setText(getResources().getString(R.string.user_setting));
		plSettingSet = (TextView) findViewById(R.id.txt_set);

		rl_amend_psw = (RelativeLayout) findViewById(R.id.rl_amend_psw);
		rl_checek_version = (RelativeLayout) findViewById(R.id.rl_checek_version);
		rl_about_us = (RelativeLayout) findViewById(R.id.rl_about_us);
		bt_exit_login = (Button) findViewById(R.id.bt_exit_login);
	}

	@Override
	protected void setListener() {
		plSettingBackBtn.setOnClickListener(this);
		rl_amend_psw.setOnClickListener(this);
		rl_checek_version.setOnClickListener(this);
		rl_about_us.setOnClickListener(this);
		bt_exit_login.setOnClickListener(this);
	}

	@Override
	protected void processBiz() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_back:
			// Calling overridePendingTransition right after finish makes the slide-out animation
			// apply to this screen's exit.
			finish();
			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			break;

		case R.id.rl_amend_psw:
			ShowChangerPasswordDialog();
			break;

		case R.id.rl_checek_version:
			checkVersion();
			break;

		case R.id.rl_about_us:
			Intent intent = new Intent(PersonalSetActivity.this,
					PersonalAboutUsActivity.class);
			startActivity(intent);
			break;

		// Logout starts the login screen first, then clears both binding flags, the username and
		// the token, and resets viewIndex to 0; the log lines read the values back to show they
		// were cleared.
		case R.id.bt_exit_login:
			Intent in = new Intent(this, LoginActivity.class);
			startActivity(in);
			BFApplication.setBindingSina(false);
			BFApplication.setBindingTencent(false);
			BFApplication.setUsername(null);
			LogUtil.e(TAG,
					"set user name is null and user name is "
							+ BFApplication.getUsername());
			BFApplication.setUserToken(null);
			LogUtil.e(TAG,
					"set user toen is and user token is "
							+ BFApplication.getUserToken());
			BFApplication.viewIndex = 0;
			// For a login of type "other" with a valid Sina Weibo session, the account is removed
			// and the break skips finish(), so this activity stays open in that case; every other
			// path finishes it.
			if (BFApplication.getLoginType("my").equals("other")) {
				Platform plat = new SinaWeibo(this);
				if (plat.isValid()) {
					BFApplication.setBindingSina(false);
					plat.removeAccount();
					break;
				}
			}
			finish();
			break;
		}
	}

	/**
	 * The listener is registered before update is called so the asynchronous result reaches it.
	 * Status 0 shows Umeng's own update dialog, 1 shows the local no-update dialog, 2 and 3 show
	 * toasts for no Wi-Fi and timeout, and any other status is ignored.
	 */
	private void checkVersion() {
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			public void onUpdateReturned(int updateStatus,
					UpdateResponse updateInfo) {
				switch (updateStatus) {
				case 0: // has update
					UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
					break;
				case 1: // has no update
					ShowNotUpdateDialog();

					break;
				case 2: // none wifi
					Toast.makeText(mContext, "没有wifi连接， 只在wifi下更新",
							Toast.LENGTH_SHORT).show();
					break;
				case 3: // time out
					Toast.makeText(mContext, "请求超时，请您稍后重试",
							Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});
       UmengUpdateAgent.update(mContext);
	}

	/**
	 * Takes the download URL as its first parameter and produces the saved file path, which
	 * onPostExecute passes to installApk.
	 */
	private class MyDownloadTask extends AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			progressDialog = new ProgressDialog(PersonalSetActivity.this);
			// 设置进度条风格，风格为长形
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			// 设置ProgressDialog 标题
			progressDialog.setTitle("正在更新");
			// 设置ProgressDialog 提示信息
			progressDialog.setMessage("loading");
			// 让ProgressDialog显示
			progressDialog.show();
			super.onPreExecute();
		}

		@Override
		protected void onPostExecute(String result) {
			// The dialog is dismissed before the installer is launched so it does not remain over
			// the activity.
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			installApk(result);
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Integer... values) {
			// Progress accumulates: each call adds one chunk's byte count to the current value, so
			// with a maximum of 3000 and chunks of 1024, 1024 and 952 the bar ends at exactly
			// 3000.
			progressDialog.setProgress(progressDialog.getProgress() + values[0]);
			super.onProgressUpdate(values);
		}

		@Override
		protected void onCancelled() {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			super.onCancelled();
		}

		@Override
		protected String doInBackground(String... params) {
			String path_url = params[0];
			String file_path = null;
			try {
				file_path = downloadApk(path_url);
				LogUtil.i(TAG, "down :" + file_path);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return file_path;
		}

		public String downloadApk(String path_url) throws Exception {
			// 通过路径传建URL对象
			URL url = new URL(path_url);

			// The file keeps the last segment of the URL as its name, so a path ending in
			// "a/b/app.apk" is saved as app.apk in the external storage root.
			String file_path = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + "/" + getName(path_url);
			HttpURLConnection connection = (HttpURLConnection) url
					.openConnection();
			connection.setRequestMethod("GET");
			connection.setConnectTimeout(5000);
			// Only an HTTP 200 response is streamed to disk; for any other status the path is
			// still returned but nothing is written.
			if (connection.getResponseCode() == 200) {
				int lenth = connection.getContentLength();
				progressDialog.setMax(lenth);
				InputStream is = connection.getInputStream();
				FileOutputStream os = new FileOutputStream(file_path);
				// Reads in 1024-byte chunks and publishes each chunk's actual length, which may be
				// smaller on the last read.
				byte[] buffer = new byte[1024];
				int len = 0;
				while ((len = is.read(buffer)) != -1) {

					os.write(buffer, 0, len);
					publishProgress(len);
				}
				is.close();
				os.close();
			}
			return file_path;
		}

		/**
		 * Adding 1 to lastIndexOf skips the slash itself; with no slash the index becomes 0 and
		 * the whole string is returned, and a trailing slash yields an empty name.
		 */
		public String getName(String path_url) {
			int index = path_url.lastIndexOf("/") + 1;// 获取/最后一次出现的索引
			String name = path_url.substring(index);// 获取/后面的字符串
			return name;
		}
	}

	/**
	 * Opens the file through a VIEW intent with the APK MIME type, which hands it to the system
	 * package installer.
	 */
	public void installApk(String file_path) {
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		File file = new File(file_path);
		Uri uri = Uri.fromFile(file);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");// 打开应用程序
		startActivity(intent);
	}

	/**
	 * Builds a fresh dialog on every call and overwrites the shared field references to its views.
	 * setCancelable(false) means neither an outside touch nor the back key cancels it; the key
	 * listener returns false in both branches and consumes nothing. It closes only through the
	 * close button or after a successful change.
	 */
	public void ShowChangerPasswordDialog() {
		changePasswordDialog = new Dialog(this, R.style.dialog);
		View view = LayoutInflater.from(this).inflate(
				R.layout.register_changepassword_dialog, null);
		changePasswordDialog.setCancelable(false);
		changePasswordDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return false;
				}
				return false;
			}
		});

		et_changepassword_old = (EditText) view
				.findViewById(R.id.et_changepassword_old);
		et_changepassword_new = (EditText) view
				.findViewById(R.id.et_changepassword_new);
		et_changepassword_confirm = (EditText) view
				.findViewById(R.id.et_changepassword_confirm);

		// Holds the password-mismatch notice, which the submit button shows and which editing the
		// new or confirm field hides again.
		lin = (LinearLayout) view.findViewById(R.id.change_pwd_no_lin);

		ImageButton im_changepsw_dialog_close = (ImageButton) view
				.findViewById(R.id.im_changepsw_dialog_close);
		im_oldpsw_clean = (ImageButton) view.findViewById(R.id.im_oldpsw_clean);
		im_newpsw_clean = (ImageButton) view.findViewById(R.id.im_newpsw_clean);
		im_tnewpsw_clean = (ImageButton) view.findViewById(R.id.im_tnewpsw_clean);
		
		Button bt_changepassword_dialog = (Button) view
				.findViewById(R.id.bt_changepassword_dialog);

		et_changepassword_old.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear button is visible only while its field holds text, and each clear
				// button sets its field back to empty, which hides it again through this watcher.
				if (et_changepassword_old.getText().length() == 0) {
					im_oldpsw_clean.setVisibility(View.INVISIBLE);
				} else {
					im_oldpsw_clean.setVisibility(View.VISIBLE);
				}
			}
		});
		et_changepassword_new.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (lin.getVisibility() == View.VISIBLE) {
					lin.setVisibility(View.INVISIBLE);
				}
				if (et_changepassword_new.getText().length() == 0) {
					im_newpsw_clean.setVisibility(View.INVISIBLE);
				} else {
					im_newpsw_clean.setVisibility(View.VISIBLE);
				}
			}
		});
		et_changepassword_confirm.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (lin.getVisibility() == View.VISIBLE) {
					lin.setVisibility(View.INVISIBLE);
				}
				if (et_changepassword_confirm.getText().length() == 0) {
					im_tnewpsw_clean.setVisibility(View.INVISIBLE);
				} else {
					im_tnewpsw_clean.setVisibility(View.VISIBLE);
				}
			}
		});

		im_oldpsw_clean.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				et_changepassword_old.setText("");
			}
		});
		im_newpsw_clean.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				et_changepassword_new.setText("");
			}
		});
		im_tnewpsw_clean.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				et_changepassword_confirm.setText("");
			}
		});

		
		im_changepsw_dialog_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				changePasswordDialog.dismiss();
			}
		});

		bt_changepassword_dialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimming makes an input of only spaces count as empty, so "  " becomes "" and
				// triggers the matching empty-field toast.
				oldPassword = et_changepassword_old.getText().toString().trim();
				newPassword = et_changepassword_new.getText().toString().trim();
				confirmPassword = et_changepassword_confirm.getText()
						.toString().trim();

				// Fields are checked in order old, new, confirm, and only the first empty one is
				// reported.
				if (oldPassword == null || "".equals(oldPassword)) {
					MyToast.showMyToast(PersonalSetActivity.this, "原密码不能为空");
				} else if (newPassword == null || "".equals(newPassword)) {
					MyToast.showMyToast(PersonalSetActivity.this, "新密码不能为空");
				} else if (confirmPassword == null || "".equals(confirmPassword)) {
					MyToast.showMyToast(PersonalSetActivity.this, "确认密码不能为空");
				} else {
					// A mismatch shows the inline notice rather than a toast; both values are
					// already known to be non-empty here.
					if (!newPassword.equals(confirmPassword)) {
						lin.setVisibility(View.VISIBLE);
					} else {
						lin.setVisibility(View.INVISIBLE);
						// Prevents starting a second ChangePassword task while one is running.
						if (flag == true) {
							MyToast.showMyToast(PersonalSetActivity.this,
									"请求已发送请耐心等候");
						} else {
							ChangePassword changePassword = new ChangePassword();
							changePassword.execute();
						}
					}
				}
			}
		});

		changePasswordDialog.setContentView(view);
		changePasswordDialog.show();
	}

	/**
	 * Reads the oldPassword and newPassword fields when doInBackground runs on the worker thread,
	 * so they hold the values captured by the last submit.
	 */
	class ChangePassword extends AsyncTask<Void, Void, StringBuffer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			flag = true;
		}

		@Override
		protected StringBuffer doInBackground(Void... arg0) {
			UserDao userDao = new UserImpl(BFApplication.getContext());
			StringBuffer buffer = null;
			Param param = new Param();
			param.setPassword(oldPassword);
			param.setNewPassword(newPassword);
			try {
				// Only a socket timeout is caught here; it leaves buffer null, which onPostExecute
				// reports as a network error.
				buffer = userDao.changePassword(param);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			}
			return buffer;
		}

		@Override
		protected void onPostExecute(StringBuffer result) {
			super.onPostExecute(result);
			// The flag is cleared before parsing so that any outcome, including a parse failure,
			// allows another submission.
			flag = false;
			if (result == null) {
				MyToast.showMyToast(PersonalSetActivity.this, " 网路异常");
			} else {
				JSONObject jsonObject;
				try {
					// Expects a JSON body with an "error" object holding an integer "code" and an
					// "info" message. Code 0 closes the dialog, any other code shows info, and a
					// malformed body is only printed, leaving the dialog open.
					jsonObject = new JSONObject(result.toString());
					JSONObject errorObject = jsonObject.getJSONObject("error");
					code = (Integer) errorObject.get("code");
					String info = errorObject.get("info").toString();
					if (code == 0) {
						MyToast.showMyToast(PersonalSetActivity.this, "密码修改成功");
						changePasswordDialog.dismiss();
					} else {
						MyToast.showMyToast(PersonalSetActivity.this, info);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}


	/**
	 * Unlike the password dialog this one keeps the default cancelable setting, so besides its OK
	 * button the back key can also close it.
	 */
	public void ShowNotUpdateDialog() {
		notUpdateDialog = new Dialog(this, R.style.lottery_dialog);
		View view = LayoutInflater.from(this).inflate(
				R.layout.register_checkversion_notupdate_dialog, null);
		notUpdateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return false;
				}
				return false;
			}
		});

		bt_checkversion_notupdate_ok = (Button) view
				.findViewById(R.id.bt_checkversion_notupdate_ok);

		bt_checkversion_notupdate_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				notUpdateDialog.dismiss();
			}
		});

		notUpdateDialog.setContentView(view);
		notUpdateDialog.show();
	}

	/**
	 * Both buttons only dismiss the dialog and show a toast; neither starts MyDownloadTask or any
	 * download.
	 */
	public void ShowUpdateDialog() {
		updateDialog = new Dialog(this, R.style.dialog);
		View view = LayoutInflater.from(this).inflate(
				R.layout.register_checkversion_update_dialog, null);
		updateDialog.setCancelable(false);
		updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return false;
				}
				return false;
			}
		});
		tv_checkversion_update_content = (TextView) view
				.findViewById(R.id.tv_checkversion_update_content);
		bt_checkversion_update_sure = (Button) view
				.findViewById(R.id.bt_checkversion_update_sure);// 确认
		bt_checkversion_update_cancel = (Button) view
				.findViewById(R.id.bt_checkversion_update_cancel);// 取消

		tv_checkversion_update_content.setText("发现新版本");

		bt_checkversion_update_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateDialog.dismiss();

				Toast.makeText(PersonalSetActivity.this, "Start update",
						Toast.LENGTH_SHORT).show();
			}
		});
		bt_checkversion_update_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateDialog.dismiss();

				Toast.makeText(PersonalSetActivity.this, "Cancel the update",
						Toast.LENGTH_SHORT).show();
			}
		});
		updateDialog.setContentView(view);
		updateDialog.show();
	}

	/**
	 * Runs on the thread that created the activity; message 1 and 2 each map to a toast, and any
	 * other value is ignored.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				Toast.makeText(PersonalSetActivity.this, "更新成功",
						Toast.LENGTH_SHORT).show();

				break;
			case 2:
				Toast.makeText(PersonalSetActivity.this, "你不更新想干嘛",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consuming the back key by returning true stops the default finish, so the user goes to
		// GuideActivity and this screen is closed explicitly.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(PersonalSetActivity.this,
					GuideActivity.class);
			startActivity(intent);
			finish();
			return true;

		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
