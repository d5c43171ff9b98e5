/*
 * Settings screen for a logged-in user, offering back navigation, share-platform binding, password
 * change, a version check, an about page and logout, all dispatched from one onClick by view id.
 * onCreate sets the layout, then findViewById assigns the row views and setListener attaches this
 * activity to them, so that order is required. For a password change, the dialog's fields are
 * copied into oldPassword and newPassword, which a ChangePassword task then reads on a background
 * thread. The flag field keeps a second request from starting while one is pending. Version checks
 * go through the Umeng update agent, whose result is reported by toast or by the agent's own
 * dialog.
 */
package tv.huan.bluefriend.ui.user;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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

import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

import java.net.SocketTimeoutException;

import org.json.JSONObject;

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.R;
import tv.huan.bluefriend.dao.base.UserDao;
import tv.huan.bluefriend.dao.base.impl.UserImpl;
import tv.huan.bluefriend.dao.bean.Param;
import tv.huan.bluefriend.ui.BaseActivity;
import tv.huan.bluefriend.utils.LogUtil;
import tv.huan.bluefriend.utils.SharedPreferencesUtil;
import tv.huan.bluefriend.views.MyToast;
import tv.huan.bluefriend.wxapi.LoginActivity;
import tv.huan.bluefriend.wxapi.UserBindingPlatform;

public class UserSettingActivity extends BaseActivity {

	public static final String TAG = UserSettingActivity.class.getSimpleName();
	/**
	 * 设置菜单页面返回
	 */
	private TextView plSettingBackBtn;
	/**
	 * 设置界面title
	 */
	private TextView plSettingTitle;

	/**
	 * 绑定分享平台
	 */
	private RelativeLayout userBindingSharePlatform;

	/**
	 * 修改密码
	 */
	private RelativeLayout userSettingPassword;

	/**
	 * 检查版本更新
	 */
	private RelativeLayout userCheckVersion;

	/**
	 * 关于我们
	 */
	private RelativeLayout userAboutUs;

	/**
	 * 退出登录
	 */
	private Button bt_exit_login;
	/**
	 * Held so the anonymous update listener can reach the activity without a qualified this.
	 */
	private Context mContext;

	/**
	 * 修改密码dialog
	 */
	private Dialog changePasswordDialog;
	private EditText et_changepassword_old;//原密码
	private EditText et_changepassword_new;//新密码
	private EditText et_changepassword_confirm;//确认密码

	/**
	 * Trimmed copies of the dialog fields, written on the UI thread when submit is pressed and
	 * read later by ChangePassword.doInBackground; only oldPassword and newPassword are sent.
	 */
	private String oldPassword;//原密码文本
	private String newPassword;//新密码文本
	private String confirmPassword;//确认密码文本
	/**两次密码不一致提示*/
	private LinearLayout lin = null;

	/**
	 * 没有更新dialog
	 */
	private Dialog notUpdateDialog;
	/**
	 * 有新版本更新dialog
	 */
	private Dialog updateDialog;
	/**
	 * checkVersion 更新按钮
	 */
	private Button bt_checkversion_update_sure;

	/**
	 * checkVersion 取消按钮
	 */
	private Button bt_checkversion_update_cancel;
	/**
	 * checkVersion dialog text
	 */
	private TextView tv_checkversion_update_content;

	/**
	 * True from ChangePassword.onPreExecute until its onPostExecute, so pressing submit again
	 * while a request is pending only shows a wait message.
	 */
	private boolean flag = false;
	/**
	 * Error code parsed from the last password-change response; 0 means success.
	 */
	private int code;
	
	/**
	 * 没有下载新版本dialog 确定按钮
	 */
	private Button bt_checkversion_notupdate_ok;
	/**
	 * 清空密码输入框按钮
	 */
	private ImageButton im_oldpsw_clean = null;
	private ImageButton im_newpsw_clean = null;
	private ImageButton im_tnewpsw_clean = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_mine_setting);
		mContext = this;
		// findViewById must run before setListener, which dereferences the views it assigns.
		findViewById();
		setListener();
	}

	@Override
	@SuppressLint("NewApi")
	protected void findViewById() {
		plSettingBackBtn = (TextView) findViewById(R.id.txt_back);
		plSettingBackBtn.setBackgroundResource(R.drawable.menu_title_back_selector);
		plSettingTitle = (TextView) findViewById(R.id.txt_title);
		plSettingTitle.setText(getResources().getString(R.string.user_setting));
		userSettingPassword = (RelativeLayout) findViewById(R.id.rl_amend_psw);
		userBindingSharePlatform = (RelativeLayout) findViewById(R.id.rl_binding_platform);
		userCheckVersion = (RelativeLayout) findViewById(R.id.rl_checek_version);
		userAboutUs = (RelativeLayout) findViewById(R.id.rl_about_us);
		bt_exit_login = (Button) findViewById(R.id.bt_exit_login);
	}

	@Override
	protected void setListener() {
		// This activity is the click listener for every row, and onClick tells the rows apart by
		// view id.
		plSettingBackBtn.setOnClickListener(this);
		userBindingSharePlatform.setOnClickListener(this);
		userSettingPassword.setOnClickListener(this);
		userCheckVersion.setOnClickListener(this);
		userAboutUs.setOnClickListener(this);
		bt_exit_login.setOnClickListener(this);
	}

	@Override
	protected void processBiz() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_back:
			this.finish();
			// Closing uses the push_right animations, the reverse of the push_left ones used when
			// opening the binding and login screens.
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.rl_amend_psw:
			ShowChangerPasswordDialog();
			break;
		case R.id.rl_binding_platform:
			Intent intent = new Intent(this, UserBindingPlatform.class);
			startActivity(intent);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.rl_checek_version:
			checkVersion();
			break;
		case R.id.rl_about_us:
			Intent aboutUsIntent = new Intent(this, PersonalAboutUsActivity.class);
			startActivity(aboutUsIntent);
			break;
		case R.id.bt_exit_login:
			// Logout clears the user state held in BFApplication and the stored user in
			// SharedPreferencesUtil before switching to the login screen.
			BFApplication.setUserAvatar(null);  //设置用户头像空
			BFApplication.setBindingSina(false);
			BFApplication.setBindingTencent(false);
			SharedPreferencesUtil.getInstance().putUser(null);
			BFApplication.setNickname("");
			BFApplication.setUsername(null);
			BFApplication.setUserToken(null);
			// Only when the login type stored under "my" is "other" is the Sina Weibo
			// authorization also dropped, and only if ShareSDK reports it valid.
			if(BFApplication.getLoginType("my").equals("other")){
				Platform plat = new SinaWeibo(this);
				if(plat.isValid()){
					BFApplication.setBindingSina(false);
					plat.removeAccount();
					// After a valid Sina account is removed, LoginActivity is still started and
					// this screen is finished below.
				}
			}
			Intent intent01 = new Intent(this, LoginActivity.class);
			// FLAG_ACTIVITY_CLEAR_TASK only takes effect together with FLAG_ACTIVITY_NEW_TASK, so
			// both are added. The explicit finish() below also closes this screen.
			intent01.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(intent01);
			overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initResources() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		//友盟页面数据统计
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		//友盟页面数据统计
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	private void checkVersion() {
		// The listener is registered before update() is called so this check's result reaches it;
		// statuses other than the four handled below give no feedback.
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus,UpdateResponse updateInfo) {
				LogUtil.e(TAG, "updateStatus:"+updateStatus+" updateInfo :"+updateInfo);
				switch (updateStatus) {
				case UpdateStatus.Yes: // has update
					// The agent's own update dialog is shown here, not ShowUpdateDialog.
					UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
					break;
				case UpdateStatus.No: // has no update
					MyToast.showMessageToast(R.string.top_version);
					break;
				case UpdateStatus.NoneWifi: // none wifi
					Toast.makeText(mContext, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
					break;
				case UpdateStatus.Timeout: // time out
					Toast.makeText(mContext, "请求超时，请您稍后重试", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});
		UmengUpdateAgent.update(mContext);
	}

	/**
	 * 修改密码弹出框
	 */
	public void ShowChangerPasswordDialog() {
		// A new Dialog and view are built on every call and replace the field references, so the
		// watchers and buttons below always act on the fields of the dialog currently shown.
		changePasswordDialog = new Dialog(this, R.style.dialog);
		View view = LayoutInflater.from(this).inflate(R.layout.register_changepassword_dialog, null);
        // Not cancelable, so back and outside touches do not dismiss it; the key listener returns
        // false and consumes nothing, which leaves the close button or a successful change as the
        // only ways to close it.
        changePasswordDialog.setCancelable(false);
        changePasswordDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return false;
			}
        });

		et_changepassword_old = (EditText) view.findViewById(R.id.et_changepassword_old);
		et_changepassword_new = (EditText) view.findViewById(R.id.et_changepassword_new);
		et_changepassword_confirm = (EditText) view.findViewById(R.id.et_changepassword_confirm);
		lin=(LinearLayout) view.findViewById(R.id.change_pwd_no_lin);
		ImageButton im_changepsw_dialog_close = (ImageButton) view.findViewById(R.id.im_changepsw_dialog_close);
		im_oldpsw_clean = (ImageButton) view.findViewById(R.id.im_oldpsw_clean);
		im_newpsw_clean = (ImageButton) view.findViewById(R.id.im_newpsw_clean);
		im_tnewpsw_clean = (ImageButton) view.findViewById(R.id.im_tnewpsw_clean);
		Button bt_changepassword_dialog = (Button) view.findViewById(R.id.bt_changepassword_dialog);

		//含义：监听原密码栏
		et_changepassword_old.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear button is visible only while the field has text; the clear buttons
				// below set the text to "", which runs this watcher again and hides them.
				if(et_changepassword_old.getText().length()==0){
					im_oldpsw_clean.setVisibility(View.INVISIBLE);
				}else{
					im_oldpsw_clean.setVisibility(View.VISIBLE);
				}
			}
		});

		et_changepassword_new.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				// 0 is View.VISIBLE: any edit to the new or confirm field hides the mismatch hint
				// until the next submit checks again.
				if(lin.getVisibility()==0){
					lin.setVisibility(View.INVISIBLE);
				}
				if(et_changepassword_new.getText().length()==0){
					im_newpsw_clean.setVisibility(View.INVISIBLE);
				}else{
					im_newpsw_clean.setVisibility(View.VISIBLE);
				}
			}
		});

		et_changepassword_confirm.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {}

			@Override
			public void afterTextChanged(Editable s) {
				if(lin.getVisibility()==0){
					lin.setVisibility(View.INVISIBLE);
				}
				if(et_changepassword_confirm.getText().length()==0){
					im_tnewpsw_clean.setVisibility(View.INVISIBLE);
				}else{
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

				// trim() makes whitespace-only input count as empty and strips surrounding spaces,
				// so " abc " is submitted as "abc".
				oldPassword = et_changepassword_old.getText().toString().trim();
				newPassword = et_changepassword_new.getText().toString().trim();
				confirmPassword = et_changepassword_confirm.getText().toString().trim();

				// Fields are checked in the order old, new, confirm, so only the first empty one
				// is reported; a mismatch shows the lin hint instead of a toast.
				if(oldPassword != null && !"".equals(oldPassword)) {
					if(newPassword != null && !"".equals(newPassword)) {
						if(confirmPassword != null && !"".equals(confirmPassword)) {
							if(!newPassword.equals(confirmPassword)) {
								lin.setVisibility(View.VISIBLE);

							} else {
								lin.setVisibility(View.INVISIBLE);
								if(flag) {
									MyToast.showMyToast(UserSettingActivity.this, "请求已发送请耐心等候");
								} else {
									ChangePassword changePassword = new ChangePassword();
									changePassword.execute();
								}
							}
						} else {
							MyToast.showMyToast(UserSettingActivity.this,"确认密码不能为空");
						}
					} else {
						MyToast.showMyToast(UserSettingActivity.this,"新密码不能为空");
					}
				} else {
					MyToast.showMyToast(UserSettingActivity.this,"原密码不能为空");
				}

			}
		});
		changePasswordDialog.setContentView(view);
		changePasswordDialog.show();
	}

	/**
	 * Sends the password change off the UI thread and reports the server's answer back on it.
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
			StringBuffer data = null;

			Param param = new Param();
			param.setPassword(oldPassword);
			param.setNewPassword(newPassword);
			// Only SocketTimeoutException is caught here; it leaves data null, which onPostExecute
			// reports as a network error.
			try {
				data = userDao.changePassword(param);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(StringBuffer result) {
			super.onPostExecute(result);
			// Reset before the result is handled, so further submits are allowed even when parsing
			// fails below.
			flag = false;
			if(result == null){
				MyToast.showMyToast(UserSettingActivity.this,"网络异常");
				return;
			} else {
				try {
					// Expects an error object holding code and info: code 0 toasts success and
					// closes the dialog, and any other code shows info as a toast and leaves the
					// dialog open to retry.
					JSONObject json = new JSONObject(result.toString());
					JSONObject object = json.getJSONObject("error");
					code = (Integer) object.get("code");
					String message = object.get("info").toString();
					if(code == 0){
						MyToast.showMyToast(UserSettingActivity.this,"密码修改成功");
						changePasswordDialog.dismiss();
					}else{
						MyToast.showMyToast(UserSettingActivity.this,message);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 无更新弹出框
	 */
	public void ShowNotUpdateDialog() {

		// The dialog object is created once and reused, but a fresh view and listener are set on
		// every call; the isShowing check keeps an already visible dialog from being shown again.
		if(notUpdateDialog == null) {
			notUpdateDialog = new Dialog(this, R.style.lottery_dialog);
		}
		View view = LayoutInflater.from(this).inflate(R.layout.register_checkversion_notupdate_dialog, null);
		notUpdateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return false;
			}
		});
		bt_checkversion_notupdate_ok = (Button) view.findViewById(R.id.bt_checkversion_notupdate_ok);
		bt_checkversion_notupdate_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				notUpdateDialog.dismiss();
			}
		});

		notUpdateDialog.setContentView(view);
		if(!notUpdateDialog.isShowing()) {
			notUpdateDialog.show();
		}
	}

	/**
	 * 更新弹出框
	 */
	public void ShowUpdateDialog() {

		// Unlike the no-update dialog, this one is rebuilt on every call; both buttons only
		// dismiss it and show a toast.
		updateDialog = new Dialog(this, R.style.dialog);
		View view = LayoutInflater.from(this).inflate(R.layout.register_checkversion_update_dialog, null);
		updateDialog.setCancelable(false);
		updateDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				return false;
			}
		});
		tv_checkversion_update_content = (TextView) view.findViewById(R.id.tv_checkversion_update_content);
		bt_checkversion_update_sure = (Button) view.findViewById(R.id.bt_checkversion_update_sure);
		bt_checkversion_update_cancel = (Button) view.findViewById(R.id.bt_checkversion_update_cancel);

		tv_checkversion_update_content.setText("发现新版本");

		bt_checkversion_update_sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateDialog.dismiss();
				Toast.makeText(UserSettingActivity.this, "开始更新", Toast.LENGTH_SHORT).show();
			}
		});
		bt_checkversion_update_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				updateDialog.dismiss();
				Toast.makeText(UserSettingActivity.this, "暂停更新", Toast.LENGTH_SHORT).show();
			}
		});
		updateDialog.setContentView(view);
		updateDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// This local flag shadows the field of the same name, so the back key leaves the password
		// request guard untouched.
		boolean flag = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back finishes without the push_right transition that the on-screen back button
			// applies.
			finish();
			flag = true;
			break;
		default:
			flag= super.onKeyDown(keyCode, event);
			break;
		}
		return flag;
	}

}
