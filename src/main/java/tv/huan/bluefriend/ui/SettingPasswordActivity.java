/*
 * Completes an SMS password reset for the phone number passed in the "phone" extra. The user
 * enters the received code and a new password twice. Once the two passwords match, ChangePassword
 * sends phone, code and password through retrievePassword, and the click handler waits on get()
 * for the JSON reply. A reply code of 0 leads to LoginActivity. The resend row runs smsSend in the
 * same blocking way, and Back, by arrow or key, returns to RetrievePasswordActivity.
 */
package tv.huan.bluefriend.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.net.SocketTimeoutException;
import java.util.concurrent.ExecutionException;

import org.json.JSONException;
import org.json.JSONObject;

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.R;
import tv.huan.bluefriend.dao.base.UserDao;
import tv.huan.bluefriend.dao.base.impl.UserImpl;
import tv.huan.bluefriend.dao.bean.Param;
import tv.huan.bluefriend.wxapi.LoginActivity;

public class SettingPasswordActivity extends Activity implements View.OnClickListener {
	public static final String TAG = SettingPasswordActivity.class
			.getSimpleName();
	private TextView back_tv,title_tv;
	private Button bt_retrieve_commit;
	private EditText et_retrieve_psw, et_retrieve_confirm_psw, reg_retrieve_code;
	/**
	 * Filled from the fields on commit and read by ChangePassword.doInBackground, so they must be
	 * set before that task runs.
	 */
	private String password, confirmPassword, registerCode;
	private TextView tv_retrieve_phone;
	/**
	 * Set once in onCreate from the intent extra and sent by both tasks.
	 */
	private String phone;
	private LinearLayout ll_sendsms_again;
	private LinearLayout lin_pw_error;
	private int code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_setting_psw);
		initView();
		back_tv.setOnClickListener(this);
		bt_retrieve_commit.setOnClickListener(this);
		ll_sendsms_again.setOnClickListener(this);
		// The extra is written by RetrievePasswordActivity after a successful SMS request; if it
		// is absent, phone stays null.
		phone = getIntent().getStringExtra("phone");
		tv_retrieve_phone.setText(phone);
	}

	public void initView() {
		reg_retrieve_code = (EditText) findViewById(R.id.reg_retrieve_code);
		et_retrieve_psw = (EditText) findViewById(R.id.et_retrieve_psw);
		et_retrieve_confirm_psw = (EditText) findViewById(R.id.et_retrieve_confirm_psw);
		tv_retrieve_phone = (TextView) findViewById(R.id.tv_retrieve_phone);
		ll_sendsms_again = (LinearLayout) findViewById(R.id.ll_sendsms_again);
		lin_pw_error = (LinearLayout) findViewById(R.id.set_edit_pw_error_lin);
		bt_retrieve_commit = (Button) findViewById(R.id.bt_retrieve_commit);
		back_tv = (TextView) findViewById(R.id.txt_back);
		title_tv = (TextView) findViewById(R.id.txt_title);
		back_tv
				.setBackgroundResource(R.drawable.menu_btnback_selector);
		title_tv.setText("设置密码 ");

	}

	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.txt_back:
			intent = new Intent(SettingPasswordActivity.this,
					RetrievePasswordActivity.class);
			// Starts a fresh retrieve screen instead of relying on the back stack, since
			// RetrievePasswordActivity finished itself when it opened this one.
			finish();

			overridePendingTransition(R.anim.push_right_in,
					R.anim.push_right_out);
			startActivity(intent);

			break;

		case R.id.ll_sendsms_again:
			smsSend send = new smsSend();
			try {
				// 同步等待短信发送结果
				StringBuffer sendBuffer = send.execute().get();
				// A null buffer means the request timed out in doInBackground.
				if (sendBuffer == null) {
					Toast.makeText(this, "发送失败", Toast.LENGTH_SHORT).show();
					break;
				}
				JSONObject jsonObject = new JSONObject(sendBuffer.toString());

				JSONObject errorObject = jsonObject.getJSONObject("error");
				// Only code 0 counts as sent; the server's info text is not shown here.
				code = (int) errorObject.get("code");
				if (code == 0) {
					Toast.makeText(this, "发送成功", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(this, "发送失败", Toast.LENGTH_SHORT).show();
				}
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			} catch (ExecutionException e1) {
				e1.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}

			break;

		case R.id.bt_retrieve_commit:
			registerCode = reg_retrieve_code.getText().toString().trim();
			password = et_retrieve_psw.getText().toString().trim();
			confirmPassword = et_retrieve_confirm_psw.getText().toString()
					.trim();

			// If either field is empty or the two differ, the error row is shown and nothing is
			// sent; for example, "abc" and "abd" stop here.
			if (password.length() == 0 || "".equals(password)
					|| confirmPassword.length() == 0
					|| "".equals(confirmPassword)) {
				lin_pw_error.setVisibility(View.VISIBLE);
				break;
			} else if (!password.equals(confirmPassword)) {
				lin_pw_error.setVisibility(View.VISIBLE);
				break;
			}
			// This local name shadows the password field only inside onClick; the task reads the
			// activity's password field set above.
			ChangePassword password = new ChangePassword();
			try {
				// This blocks the UI thread as well. A null buffer from a timeout is reported
				// as a failure, just as in the resend branch.
				StringBuffer buffer = password.execute().get();
				if (buffer == null) {
					Toast.makeText(this, "设置失败", Toast.LENGTH_SHORT).show();
					break;
				}
				JSONObject jsonObject = new JSONObject(buffer.toString());

				JSONObject errorObject = jsonObject.getJSONObject("error");
				code = (int) errorObject.get("code");
				if (code == 0) {
					// The error row is hidden again on success, before leaving for login.
					lin_pw_error.setVisibility(View.INVISIBLE);
					Toast.makeText(this, "设置成功", Toast.LENGTH_SHORT).show();
					 Intent intent1=new Intent(SettingPasswordActivity.this,
								LoginActivity.class) ;
					 startActivity(intent1);
					 finish();

						overridePendingTransition(R.anim.push_right_in,
								R.anim.push_right_out);
				} else {
					Toast.makeText(this, "设置失败", Toast.LENGTH_SHORT).show();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (ExecutionException e) {
				e.printStackTrace();
			}  catch (JSONException e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	public void onBackPressed() {
		// super.onBackPressed() finishes this screen; a new RetrievePasswordActivity is started
		// because the earlier one is already finished.
		super.onBackPressed();
		Intent intent = new Intent(SettingPasswordActivity.this,
				RetrievePasswordActivity.class);
		startActivity(intent);
		finish();

		overridePendingTransition(R.anim.push_right_in,
				R.anim.push_right_out);
	}

	/**
	 * Its fields are created when the task is built on the UI thread; each click builds a new task
	 * because an AsyncTask instance can run only once.
	 */
	class ChangePassword extends AsyncTask<Void, Void, StringBuffer> {
		UserDao userDao = new UserImpl(BFApplication.getContext());
		StringBuffer buffer = null;
		Param param = null;

		@Override
		protected StringBuffer doInBackground(Void... params) {
			param = new Param();
			param.setPhone(phone);
			param.setCheckCode(registerCode);
			param.setPassword(password);
			try {
				// A SocketTimeoutException leaves buffer null, which the commit branch reports as
				// a failure.
				buffer = userDao.retrievePassword(param);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			}

			return buffer;
		}

	}

	/**
	 * Resends the SMS code to phone with the same request as RetrievePasswordActivity, but without
	 * the flag or the loading dialog.
	 */
	class smsSend extends AsyncTask<Void, Void, StringBuffer> {

		@Override
		protected StringBuffer doInBackground(Void... params) {
			UserDao userDao = new UserImpl(BFApplication.getContext());
			StringBuffer buffer = null;
			try {
				buffer = userDao.getSMSSend(phone, "2");
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			}
			return buffer;

		}
	}
}
