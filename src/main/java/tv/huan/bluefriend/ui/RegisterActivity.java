/*
 * Registration screen that checks the username and password fields locally, then submits them
 * through UserImpl on a background task. Validation errors appear in two inline rows, one for the
 * name and one shared by both password fields. The text watchers hide a row again as soon as its
 * fields are edited, and focus changes check the earlier field before the user moves on. The flag
 * field stops a second submission while one is in flight, and myHandler shows and closes the
 * loading dialog around the request. Server code 0 stores the login state and opens GuideActivity;
 * code 200 reports that the user already exists.
 */
package tv.huan.bluefriend.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.net.SocketTimeoutException;

import org.json.JSONObject;

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.R;
import tv.huan.bluefriend.dao.base.UserDao;
import tv.huan.bluefriend.dao.base.impl.UserImpl;
import tv.huan.bluefriend.dao.bean.Param;
import tv.huan.bluefriend.utils.LogUtil;
import tv.huan.bluefriend.views.Dialogs;
import tv.huan.bluefriend.views.MyToast;
import tv.huan.bluefriend.wxapi.LoginActivity;

/**
 * 注册页
 */
public class RegisterActivity extends Activity implements View.OnClickListener,View.OnFocusChangeListener{
	public static  final String TAG = RegisterActivity.class.getSimpleName();
	private TextView im_reg_back;
	private TextView title;
	private Button bt_reg;
	private EditText et_reg_username;
	private EditText et_reg_psw;
	private EditText et_reg_confirm_psw;
	private LinearLayout user_name_error;
	private LinearLayout user_pw_error;
	private TextView error_name_info;
	private TextView error_pw_info;
	/**
	 * True from onPreExecute until onPostExecute, so a second tap on the register button in that
	 * time only shows a wait toast.
	 */
	private boolean flag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		initView();
		//给返回键添加监听
		im_reg_back.setOnClickListener(this);
		//给注册按钮添加点击监听
		bt_reg.setOnClickListener(this);
	}

	public void initView() {
		//返回键
		im_reg_back = (TextView) findViewById(R.id.txt_back);
		//title
		title = (TextView) findViewById(R.id.txt_title);
		im_reg_back.setBackgroundResource(R.drawable.menu_btnback_selector);
		title.setText("新用户注册");
		error_name_info = (TextView) findViewById(R.id.info_name);
		error_pw_info = (TextView) findViewById(R.id.info_pw);
		//注册按钮
		bt_reg = (Button) findViewById(R.id.bt_reg);
		//密码输入框
		et_reg_psw = (EditText) findViewById(R.id.et_reg_psw);
		//确认密码输入框
		et_reg_confirm_psw = (EditText) findViewById(R.id.et_reg_confirm_psw);
		//用户名称输入框
		et_reg_username = (EditText) findViewById(R.id.et_reg_username);
		//用户名称格式提示layout
		user_name_error = (LinearLayout) findViewById(R.id.register_edit_user_error_lin);
		//密码提示layout
		user_pw_error = (LinearLayout) findViewById(R.id.register_edit_pw_error_lin);
		//给EditText添加焦点改变的事件监听器
		et_reg_username.setOnFocusChangeListener(this);
		//给EditText添加焦点改变的事件监听器
		et_reg_psw.setOnFocusChangeListener(this);
		//给EditText添加焦点改变的事件监听器
		et_reg_confirm_psw.setOnFocusChangeListener(this);
		//用户名称输入框添加字符串改变监听
		et_reg_username.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				//当发生字符串变化时，对view消失进行判断
				if(user_name_error.getVisibility() == View.VISIBLE) {
					// Uses INVISIBLE rather than GONE, so the row keeps its space and the form
					// does not shift.
					user_name_error.setVisibility(View.INVISIBLE);
				}
			}
		});
		//用户确认密码添加字符串改变监听
		et_reg_confirm_psw.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				//当发生字符串变化时，对view消失进行判断
				if(user_pw_error.getVisibility() == View.VISIBLE) {
					// Editing either password field clears the shared password error row.
					user_pw_error.setVisibility(View.INVISIBLE);
				}
			}
		});
		//用户密码添加添加字符串改变监听
		et_reg_psw.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				//当发生字符串变化时，对view消失进行判断
				if(user_pw_error.getVisibility() == View.VISIBLE) {
					user_pw_error.setVisibility(View.INVISIBLE);
				}
			}
		});
	}
	
	/**
	 * Set from the fields on each register tap and then read by UserRegForMob.doInBackground on a
	 * worker thread, so they must be assigned before execute is called.
	 */
	private String regPsw;
	private String regConfirmPsw;
	private String regUsername;

	@Override
	public void onClick(View v) {
		//按键点击监听
		switch (v.getId()) {
		case R.id.txt_back:
			//返回到登录页
			Intent back_intent = new Intent(RegisterActivity.this,LoginActivity.class);
			startActivity(back_intent);
			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.bt_reg:
			//获取密码输入框字符串
			regPsw = et_reg_psw.getText().toString().trim();
			//获取确认密码输入框字符串
			regConfirmPsw = et_reg_confirm_psw.getText().toString().trim();
			//获取用户名称输入框字符串
			regUsername = et_reg_username.getText().toString().trim();
			//检查用户输入是否正确，当用户名为空时，给出提示信息
			if("".equals(regUsername)) {
				user_name_error.setVisibility(View.VISIBLE);
				error_name_info.setText("用户名不能为空");
				return;
			}
			//当用户名字符串小于4位时，给出提示信息
			if(regUsername.length()<4) {
				user_name_error.setVisibility(View.VISIBLE);
				error_name_info.setText("用户名格式不正确");
				return;
			}
			//判断密码字符串是否为空
			if("".equals(regPsw)) {
				user_pw_error.setVisibility(View.VISIBLE);
				error_pw_info.setText("密码不能为空");
				return;
			}
			//判断密码字符串长度是否小于6
			if(regPsw.length()<6) {
				user_pw_error.setVisibility(View.VISIBLE);
				error_pw_info.setText("密码长度不能小于6");
				return;
			}
			//判断确认密码字符串是否为空
			if("".equals(regConfirmPsw)) {
				user_pw_error.setVisibility(View.VISIBLE);
				error_pw_info.setText("确认密码不能为空");
				return;
			}
			//判断两次密码输入是否一致
			if(!regPsw.equals(regConfirmPsw)) {
				user_pw_error.setVisibility(View.VISIBLE);
				error_pw_info.setText("密码不统一");
				return;
			}
			//判断请求是否已经发送，若是，提示用户
			if(flag) {
				MyToast.showMyToast(this, "请求已发送,请等待");
				return;
			}
			//启动用户注册AsyncTask
			new UserRegForMob().execute();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 处理加载对话框的显示与关闭
	 */
	Handler myHandler  = new Handler() {
		// Runs on the thread that created the Handler, which is the UI thread because the field is
		// built with the activity. what 0 opens the loading dialog and what 1 closes it.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Dialogs.showLoadingDialog(RegisterActivity.this,R.string.load_data_info);
				break;
			case 1:
				Dialogs.closeLoadingDialog();
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		//按下返回键对返回到登录页
		super.onBackPressed();
		// Back always starts a fresh LoginActivity with a right-slide transition and finishes this
		// screen.
		Intent intent = new Intent(this, LoginActivity.class);
		startActivity(intent);
		finish();
		overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
	}
	
	/**
	 * 用户注册异步
	 */
	class UserRegForMob extends AsyncTask<Object, Object, Object> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// onPreExecute runs on the UI thread inside execute(), so the flag is already set when
			// the next click arrives.
			flag = true;
			//发送消息开启进度条
			myHandler.sendEmptyMessage(0);
		}
		
		@Override
		protected StringBuffer doInBackground(Object... params) {
			UserDao userDao = new UserImpl(BFApplication.getContext());
			StringBuffer buffer = null;
			Param param = new Param();
			//将密码放入参数集合
			param.setPassword(regPsw);
			//将用户名称放入参数集合
			param.setUsername(regUsername);
			try {
				// A socket timeout leaves buffer null, which onPostExecute reports as a
				// registration error.
				buffer = userDao.getUserRegister(param);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			}
			return buffer;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Cleared before the result is checked, so the user can retry after any outcome.
			flag = false;
			//发送消息关闭进度条
			myHandler.sendEmptyMessage(1);
			//打印用户注册返回数据
			LogUtil.d(TAG, "result=" + result);
			if (result != null) {
				try {
					// The response must be JSON with an "error" object holding an integer "code".
					// A missing key or a non-integer code throws, and the catch below only prints
					// the stack trace.
					JSONObject jsonObject = new JSONObject(result.toString());
					JSONObject errorJson = jsonObject.getJSONObject("error");
					int ret_code = (Integer) errorJson.get("code");
					//根据不同的状态码返回提示
					if (ret_code == 0) {
						//设置用户名称
						BFApplication.setUsername(regUsername);
						BFApplication.setUserToken("login");
						MyToast.showMyToast(RegisterActivity.this, "注册成功");
						Intent intent = new Intent(RegisterActivity.this, GuideActivity.class);
						startActivity(intent);
						finish();
						overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);

					} else if (ret_code == 200) {
						// Code 200 reuses the name error row; any other code shows nothing.
						user_name_error.setVisibility(View.VISIBLE);
						error_name_info.setText("该用户已存在,请直接登录");

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
		
			} else {
				// Reached only when the request returned nothing, for example after a timeout.
				MyToast.showMyToast(RegisterActivity.this, "注册异常");
			}
	}
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		//当控件获得焦点
		if(hasFocus) {
			// Only focus gains are checked. Each case validates the field that comes before it in
			// the form and returns after the first message.
			switch (v.getId()) {
				//确认密码输入框获得焦点时，检查密码格式是否正确
				case R.id.et_reg_confirm_psw:

					if("".equals(et_reg_psw.getText().toString().trim())){
					user_pw_error.setVisibility(View.VISIBLE);
					error_pw_info.setText("密码不能为空");
					return;
					}
					if(et_reg_psw.getText().toString().trim().length()<6){
						user_pw_error.setVisibility(View.VISIBLE);
						error_pw_info.setText("密码长度不能小于6");
						return;
					}
					break;
				//密码输入框获得焦点时，检查用户名称格式是否正确
				case R.id.et_reg_psw:

					// An empty name also fails this check and shows the format message, not the
					// empty-name message.
					if(et_reg_username.getText().toString().trim().length()<4){
						user_name_error.setVisibility(View.VISIBLE);
						error_name_info.setText("用户名格式不正确");
						return;
					}
					break;
	
				default:
					break;
				}
		}
	}
}
