/*
 * Collects a feedback title and body, requires both to be non-empty, and submits them on a
 * background task through UserDao.addFeedback together with the current username. onCreate looks
 * up the views before attaching listeners, because setListener and initResources use the fields
 * that findViewById fills. AddFeedbackTask returns the server's DataBean, or null if the request
 * timed out. Its onPostExecute shows success only for error code 0, and then clears both inputs.
 */
package tv.huan.bluefriend.ui.user;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.net.SocketTimeoutException;

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.R;
import tv.huan.bluefriend.dao.base.UserDao;
import tv.huan.bluefriend.dao.base.impl.UserImpl;
import tv.huan.bluefriend.dao.impl.response.DataBean;
import tv.huan.bluefriend.ui.BaseActivity;
import tv.huan.bluefriend.utils.LogUtil;
import tv.huan.bluefriend.utils.StringUtil;
import tv.huan.bluefriend.views.MyToast;

public class UserFeedback extends BaseActivity implements AdapterView.OnItemClickListener {
	public static final String TAG = UserFeedback.class.getSimpleName();
	private Context context;
	private TextView userFeedbackTitle;
	private TextView userFeedBack;
	private EditText feedTitle;
	private EditText feedContent;
	private Button userFeedbackAdd;
	/**
	 * A new task is created for every submission, because an AsyncTask instance can be executed
	 * only once.
	 */
	private AddFeedbackTask addFeedbackTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_feedback_layout);
		context = this;
		// Must run before setListener and initResources, which dereference the view fields
		// assigned here.
		findViewById();
		setListener();
		initResources();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_back:

			finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.user_feedback_add:

			// Both inputs are checked in order, and each failing check leaves the switch early
			// with a toast, so at most one message shows and nothing is sent.
			String title = feedTitle.getText().toString();
			String content = feedContent.getText().toString();
			LogUtil.e(TAG, "title :" + title + " content :" + content);
			if (StringUtil.isEmpty(title)) {
				Toast.makeText(context, R.string.user_feedback_title_not_null, Toast.LENGTH_LONG).show();
				break;
			}

			if (StringUtil.isEmpty(content)) {
				Toast.makeText(context, R.string.user_feedback_content_not_null, Toast.LENGTH_LONG).show();
				break;
			}
			// The order matters: doInBackground reads the title from index 0 and the content from
			// index 1.
			String[] s = new String[] { title, content };
			addFeedbackTask = new AddFeedbackTask();

			addFeedbackTask.execute(s);

			break;
		}
	}

	@Override
	protected void findViewById() {
		// title
		userFeedBack = (TextView) findViewById(R.id.txt_back);
		userFeedBack.setBackgroundResource(R.drawable.menu_btnback_selector);
		userFeedbackTitle = (TextView) findViewById(R.id.txt_title);
		feedTitle = (EditText) findViewById(R.id.user_feedback_title);
		feedContent = (EditText) findViewById(R.id.user_feedback_content);
		userFeedbackAdd = (Button) findViewById(R.id.user_feedback_add);
	}

	@Override
	protected void initResources() {
		userFeedbackTitle.setText(getString(R.string.user_profile_feedback));
	}

	@Override
	protected void processBiz() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Umeng page and session tracking, paired with the matching calls in onPause.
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
	protected void setListener() {
		userFeedBack.setOnClickListener(this);
		userFeedbackAdd.setOnClickListener(this);

	}

	@Override
	public void onItemClick(AdapterView<?> pParent, View currentView, int position, long id) {

	}

	/**
	 * Runs the network call off the main thread and hands the DataBean, or null, back to the main
	 * thread.
	 */
	class AddFeedbackTask extends AsyncTask<Object, Object, DataBean> {
		@Override
		protected DataBean doInBackground(Object... params) {

			LogUtil.i(TAG, "title :" + (String) params[0] + " content :" + (String) params[1]);
			DataBean dataBean = null;
			UserDao userDao = new UserImpl(context);
			try {
				dataBean = userDao.addFeedback((String) params[0], (String) params[1],
						BFApplication.getUsername());
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			}
			return dataBean;
		}

		@Override
		protected void onPostExecute(DataBean result) {
			LogUtil.e(TAG, "result" + result);
			// Both a null result and a non-zero error code show the same failure toast. For
			// example, code 0 clears the form, while code 1 keeps the typed text so the user can
			// retry.
			if (result != null) {
				if (result.getError().getCode() == 0) {
					MyToast.showMessageToast(R.string.user_feedback_submit_success);
					feedTitle.setText("");
					feedContent.setText("");
				} else {
					MyToast.showMessageToast(R.string.user_feedback_submit_fail);
				}
			} else {
				MyToast.showMessageToast(R.string.user_feedback_submit_fail);
			}
		}
	}

}
