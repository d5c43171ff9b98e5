/*
 * Login screen offering username/password sign-in and third-party sign-in through ShareSDK with
 * WeChat, QQ or Sina Weibo. The password path runs UserLoginTask against UserDao.getUserLogin
 * using the trimmed userName and password fields. Code 0 saves the user and opens GuideActivity,
 * 104 marks the username row in error, and any other code marks the password row. The third-party
 * path records loginType and calls authorize, which either reuses a stored platform user id or
 * asks the SDK for user info. onComplete then hands the platform to Login and LoginByOtherTask.
 * myHandler shows the shared loading dialog on what 0 and closes it on what 1.
 */
package tv.huan.bluefriend.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;

import com.umeng.analytics.MobclickAgent;

import java.net.SocketTimeoutException;
import java.util.HashMap;

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.R;
import tv.huan.bluefriend.dao.base.UserDao;
import tv.huan.bluefriend.dao.base.impl.UserImpl;
import tv.huan.bluefriend.dao.impl.response.UserEntity;
import tv.huan.bluefriend.dao.impl.response.UserInfo;
import tv.huan.bluefriend.ui.GuideActivity;
import tv.huan.bluefriend.ui.RegisterActivity;
import tv.huan.bluefriend.ui.RetrievePasswordActivity;
import tv.huan.bluefriend.utils.LogUtil;
import tv.huan.bluefriend.utils.SharedPreferencesUtil;
import tv.huan.bluefriend.views.Dialogs;
import tv.huan.bluefriend.views.MyToast;

/**
 * The Handler.Callback implementation only logs, while all dialog control goes through myHandler.
 */
public class LoginActivity extends Activity implements Handler.Callback, View.OnClickListener, PlatformActionListener{
	private EditText et_user,et_password;
	
	private ImageView im_name_del,im_pw_del;
	
	private Button bt_login,sinaLogin,wechatLogin,qqLogin;
	
	private TextView tv_register,tv_retrieve_psw;
	
	private LinearLayout error_pw,error_user;
	
	/**
	 * Set on each third-party button click before authorize. Login then passes it to the server,
	 * and LoginByOtherTask reads it again to choose the binding flag.
	 */
	private String loginType = "";
	
	/**
	 * These message codes are referenced only in handleMessage, which logs them.
	 */
	private static final int MSG_USERID_FOUND = 1;
	private static final int MSG_LOGIN = 2;
	private static final int MSG_AUTH_CANCEL = 3;
	private static final int MSG_AUTH_ERROR= 4;
	private static final int MSG_AUTH_COMPLETE = 5;
	
	public static final String TAG = LoginActivity.class.getSimpleName();
	private int code; //登陆code
	private String userName;
	private String password;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_login);	
		initView();
		bt_login.setOnClickListener(this);
		sinaLogin.setOnClickListener(this);
		wechatLogin.setOnClickListener(this);
		qqLogin.setOnClickListener(this);
		
		tv_register.setOnClickListener(this);
		tv_retrieve_psw.setOnClickListener(this);
		im_name_del.setOnClickListener(this);
		im_pw_del.setOnClickListener(this);
		// Shows the clear icon only while the field has text and hides any username error as soon
		// as the user edits the field.
		et_user.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(et_user.length() > 0){
					im_name_del.setVisibility(View.VISIBLE);
				}else{
					im_name_del.setVisibility(View.INVISIBLE);
				}
				
				if(error_user.getVisibility() == View.VISIBLE){
					error_user.setVisibility(View.INVISIBLE);
				}
			}
		});
		
		et_password.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				if(et_password.length() > 0){
					im_pw_del.setVisibility(View.VISIBLE);
				}else{
					im_pw_del.setVisibility(View.INVISIBLE);
				}
				
				if(error_pw.getVisibility() == View.VISIBLE){
					error_pw.setVisibility(View.INVISIBLE);
				}
			}
		});

	}
	public void initView(){
		et_user = (EditText)findViewById(R.id.et_user);
		et_password = (EditText)findViewById(R.id.et_password);
		bt_login = (Button)findViewById(R.id.bt_login);
		error_pw = (LinearLayout)findViewById(R.id.login_edit_pw_error_lin);
		sinaLogin = (Button)findViewById(R.id.login_other_sina);
		wechatLogin = (Button)findViewById(R.id.login_other_wechat);
		qqLogin = (Button)findViewById(R.id.login_other_qq);

		im_name_del = (ImageView)findViewById(R.id.im_name_error_clean);
		im_pw_del = (ImageView)findViewById(R.id.im_key_error_clean);
		error_user = (LinearLayout)findViewById(R.id.login_edit_user_error_lin);
		tv_register = (TextView)findViewById(R.id.tv_register);
		tv_retrieve_psw = (TextView)findViewById(R.id.tv_retrieve_psw);

	}

	@Override
	public void onClick(View v) {
		// Branches that return skip the log line after the switch, and branches that break reach
		// it.
		switch(v.getId()){
		
		case R.id.im_name_error_clean:
			et_user.setText("");
			im_name_del.setVisibility(View.INVISIBLE);
			return;
		case R.id.im_key_error_clean:
			et_password.setText("");
			im_pw_del.setVisibility(View.INVISIBLE);
			return;
		case R.id.bt_login:
			userName = et_user.getText().toString().trim();
			password = et_password. getText().toString().trim();
			// Both inputs are trimmed first, so a field holding only spaces counts as empty.
			if(userName.length() == 0 && "".equals(userName)){
				Toast.makeText(this, R.string.username_not_empty, Toast.LENGTH_SHORT).show();
				return;
			}else if(password.length() == 0 && "".equals(password)){
				Toast.makeText(this, R.string.password_not_empty, Toast.LENGTH_SHORT).show();
				return;
			}else{
				// The task reads the userName and password fields set just above, so they must be
				// assigned before execute.
				new UserLoginTask().execute();
			}

			break;
		case R.id.tv_register:
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);
			// The screen finishes while navigating, so it is not left on the back stack.
			finish();
			this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.tv_retrieve_psw:
			Intent intent_rePsw = new Intent(this, RetrievePasswordActivity.class);
			startActivity(intent_rePsw);
			finish();
			this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			break;
		case R.id.login_other_wechat:
			loginType = "wechat";
			authorize(new Wechat(this));
			return;
		case R.id.login_other_qq:
			loginType = "qq";
			authorize(new QQ(this));
			return;
		case R.id.login_other_sina:
			loginType = "sina";
			authorize(new SinaWeibo(this));
			LogUtil.e(TAG, "this is "+loginType+" login");
			
			return;
		}
		LogUtil.e(TAG, "are you press im_xinlang return");
	}
	
	/**
	 * 根据Uri查询文件路径
	 */
	public String getPath(Uri uri){
		// Reads the DATA column of the first row returned for the uri, through a cursor whose
		// lifecycle the activity manages.
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		cursor.moveToFirst();
		return cursor.getString(column_index);
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The Umeng page and session tracking started here is ended in onPause.
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
	/**
	 * 保存用户信息
	 * @param user
	 */
	private void saveUserInfo(UserEntity user) {
		// The user is stored in preferences and mirrored in BFApplication's fields, and the token
		// is set to the literal "login" for a signed-in state.
		SharedPreferencesUtil.getInstance().putUser(user);
		BFApplication.setUsername(user.getUsername());
		BFApplication.setNickname(user.getNickName());
		BFApplication.setUserAvatar(user.getAvatar());
		BFApplication.setEmail(user.getEmail());
		BFApplication.setPhone(user.getPhone());
		BFApplication.setUserlevel(user.getLevel());
		BFApplication.setUserToken("login");
		BFApplication.setPoint(user.getPoint());	
	}
	
    private void authorize(Platform plat) { 
    	try{
    	if (plat == null) {
    		return;
    	}else{
    		// The loading dialog is shown before any check on the platform, and onError, onCancel
    		// or the login task closes it.
    		myHandler.sendEmptyMessage(0);
    		// A platform that already holds a valid authorization with a user id skips the SDK
    		// flow and goes straight to Login.
    		if(plat.isValid()) {
				String userId = plat.getDb().getUserId();
				if(!TextUtils.isEmpty(userId)) {
					Login(plat);
					return;
				}
			}
    		plat.setPlatformActionListener(LoginActivity.this);
    		// With SSO turned off, showUser(null) fetches the current account's info, and the
    		// result arrives at onComplete, onError or onCancel.
    		plat.SSOSetting(false);
    		plat.showUser(null);
    	}
    	}catch (Exception e) {
			// Any exception during authorization only initialises ShareSDK, and no login is
			// attempted.
			ShareSDK.initSDK(this);
		}
    }
	
	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what) {
			case MSG_USERID_FOUND: {
				LogUtil.d(TAG, "MSG_USERID_FOUND");
			}
			break;
			case MSG_LOGIN: {
				LogUtil.d(TAG, "MSG_LOGIN");
			}
			break;
			case MSG_AUTH_CANCEL: {
				LogUtil.d(TAG, "MSG_AUTH_CANCEL");
			}
			break;
			case MSG_AUTH_ERROR: {
				LogUtil.d(TAG, "MSG_AUTH_ERROR");
			}
			break;
			case MSG_AUTH_COMPLETE: {
				LogUtil.d(TAG, "MSG_AUTH_COMPLETE");
			}
			break;
		}
		return false;
	}
	
	

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> data) {
		LogUtil.e(TAG, "onComplete :"+platform);
		// Every completed SDK action is treated as a successful sign-in for the platform.
		Login(platform);
	}
	@Override
	public void onError(Platform platform, int action, Throwable t) {
		LogUtil.e(TAG, "onError :"+platform);
		// The dialog is closed only when the failed action was the user-info request that
		// authorize starts.
		if (action == Platform.ACTION_USER_INFOR) {
			myHandler.sendEmptyMessage(1);
		}
		t.printStackTrace();
	}
	@Override
	public void onCancel(Platform platform, int action) {
		LogUtil.e(TAG, "onCancel :"+platform);
		if (action == Platform.ACTION_USER_INFOR) {
			myHandler.sendEmptyMessage(1);
		}
	}
	
	/**
	 * 登陆成功之后执行的方法
	 * @param platform
	 */
    public void Login (Platform platform){
    	LogUtil.e(TAG, "Login PlatformNname:"+platform.getDb().getPlatformNname());
    	LogUtil.e(TAG, "Login id:"+platform.getDb().getUserId());
    	LogUtil.e(TAG, "Login icon:"+platform.getDb().getUserIcon());
    	LogUtil.e(TAG, "Login name:"+platform.getDb().get("name"));
    	LogUtil.e(TAG, "Login user name:"+platform.getDb().getUserName());
    	LogUtil.e(TAG, "Login :"+platform.getDb().getUserId()+" name :"+platform.getDb().getUserName());
    	String sex = platform.getDb().getUserGender();
    	// getUserGender may be null here; "m" and "f" become localised labels, any other
    	// value is sent as is.
    	if ("m".equals(sex)) {
			sex =BFApplication.getAppResources().getString(R.string.male);
		}
    	if ("f".equals(sex)) {
			sex =BFApplication.getAppResources().getString(R.string.female);
		}
		// The task receives its arguments in this order: type, user id, name, icon and gender.
		// Each value goes through String.valueOf(Object), so a null gender arrives at the server
		// as the text "null".
		new LoginByOtherTask().execute(loginType,platform.getDb().getUserId(),platform.getDb().getUserName(),platform.getDb().getUserIcon(),sex);
    }
    
    /**
     * Created during construction on the main thread, so messages sent from SDK callbacks or tasks
     * reach the dialog helpers there.
     */
    Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what){		
				case 0:
					Dialogs.showLoadingDialog(LoginActivity.this, R.string.load_data_info);
					break;
				case 1:
					Dialogs.closeLoadingDialog();
					break;
			}
			
		}
	};
    

    
	/**
	 * 其他登陆方式
	 *
	 */
	class LoginByOtherTask extends AsyncTask<Object, Object, Object> {
		UserDao userDao = new UserImpl(BFApplication.getContext());
		UserInfo userBean=null;
		protected void onPreExecute() {
			super.onPreExecute();
		};

		@Override
		protected UserInfo doInBackground(Object... params) {
			try {
				// A socket timeout leaves userBean null, which onPostExecute reports as a failed
				// server connection.
				userBean=userDao.getUserLoginByOther(String.valueOf(params[0]),  String.valueOf(params[1]),  String.valueOf(params[2]),  String.valueOf(params[3]),  String.valueOf(params[4]));
				LogUtil.i(TAG, userBean+"");

			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} 
			return userBean;
		}

		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			LogUtil.d(TAG, "result="+result);
			// The dialog is closed before the result is examined, so it closes on every outcome.
			myHandler.sendEmptyMessage(1);
			if (result != null) {
				UserInfo userBean = (UserInfo) result;
				if (userBean.getError()!= null) {
					if (userBean.getError().getCode()==0) {
						UserEntity user = userBean.getData();
						if (user != null){
							saveUserInfo(user);
							// qq sets the Tencent binding flag, and every other type, wechat
							// included, sets the Sina flag.
							if ("qq".equals(loginType)){
					    		BFApplication.setBindingTencent(true);
					    	}else{
					    		BFApplication.setBindingSina(true);
					    	}
							BFApplication.setLoginType("other");
							myHandler.sendEmptyMessage(1);
							Intent intent = new Intent(LoginActivity.this, GuideActivity.class);
							startActivity(intent);
							finish();
						}
					}else {
						// A refused login shows the server's message if there is one and stays on
						// this screen.
						if (userBean.getError().getInfo() != null) {
							MyToast.showMyToast(LoginActivity.this, userBean.getError().getInfo());
						}
				
					}
				}
				
			}else {
				MyToast.showMyToast(LoginActivity.this, "连接服务器失败");
			}	

		}
	}
	
	/**
	 * 用户名邮箱登陆
	 *
	 */
	class UserLoginTask extends AsyncTask<Object, Object, Object> {
		UserDao userDao = new UserImpl(BFApplication.getContext());
		UserInfo userBean = null;

		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is shown on the main thread before the request starts, and onPostExecute
			// closes it.
			myHandler.sendEmptyMessage(0);
		};

		@Override
		protected UserInfo doInBackground(Object... params) {
			// Any exception ends with a null result, and onPostExecute then does nothing beyond
			// closing the dialog.
			UserInfo info = null;
			try {
				userBean = userDao.getUserLogin(userName, password);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				MyToast.showMyToast(LoginActivity.this, BFApplication.getAppResources().getString(R.string.login_connect_server_fail));
				return info;
			} catch (Exception ex){
				ex.printStackTrace();
				return info;
			}
			info = userBean;
			return info;
		}

		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			myHandler.sendEmptyMessage(1);

			if (result != null) {
				UserInfo userBean = (UserInfo) result;
				code = userBean.getError().getCode();
				LogUtil.i(TAG, code +"");
				if (code == 0) {
					LogUtil.e(TAG, "login ok");
					
					UserEntity user = userBean.getData();
						if (user != null){
							// When a different user signs in than the one in BFApplication, the
							// stored Sina and Tencent Weibo authorizations are removed, the
							// binding flags are cleared and the login type becomes "my". A
							// returning user keeps their bindings.
							if(!user.getUsername().equals(BFApplication.getUsername())){
								Platform x_plat = new SinaWeibo(LoginActivity.this);
								if(x_plat.isValid()){
									x_plat.removeAccount();
								}
								Platform t_plat = new TencentWeibo(LoginActivity.this);
								if(t_plat.isValid()){
									t_plat.removeAccount();
								}
								BFApplication.setBindingSina(false);
								BFApplication.setBindingTencent(false);
								BFApplication.setLoginType("my");
							}
							saveUserInfo(user);
						}
					
					Intent intent = new Intent(LoginActivity.this, GuideActivity.class);
					startActivity(intent);
					finish();
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}else if(code == 104){
					error_user.setVisibility(View.VISIBLE);
					error_pw.setVisibility(View.INVISIBLE);
				}else{
					error_pw.setVisibility(View.VISIBLE);
					error_user.setVisibility(View.INVISIBLE);
				}
			}
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
    		// The back key ends the whole process here, so neither the super call nor
    		// onBackPressed runs for it.
    		System.exit(0);
    	}
		return super.onKeyDown(keyCode, event);
	}
}
