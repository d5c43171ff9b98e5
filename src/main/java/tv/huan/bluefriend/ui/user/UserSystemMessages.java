/*
 * Shows the current user's system messages in a list. onCreate binds views and listeners, then
 * initResources creates the backing Vector before SystemMessageListTask is started, because the
 * task appends to it. The task requests page pageNum of pageSize items for BFApplication's
 * username on a background thread. Back on the UI thread it fills the list, shows the empty hint,
 * or toasts the server's error.
 */
package tv.huan.bluefriend.ui.user;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.Vector;

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.R;
import tv.huan.bluefriend.adapter.UserSystemMessageAdapter;
import tv.huan.bluefriend.dao.base.MessageDao;
import tv.huan.bluefriend.dao.base.impl.MessageImpl;
import tv.huan.bluefriend.dao.impl.response.MessageBean;
import tv.huan.bluefriend.dao.impl.response.MessageList;
import tv.huan.bluefriend.ui.BaseActivity;
import tv.huan.bluefriend.views.MyToast;

public class UserSystemMessages extends BaseActivity implements AdapterView.OnItemClickListener{
	
	public static final String TAG = UserSystemMessages.class.getSimpleName();
	private TextView sysMessageBack;
	private TextView sysMessageTitle;
	private TextView userNoMessagesHint;
	private ListView sysMessageList;
	private UserSystemMessageAdapter sysMessageAdapter;
	private Vector<MessageBean> sysMessageVector;
	/**
	 * Sent as strings, so the request asks for page "1" with "20" items.
	 */
	private int pageNum = 1;
	private int pageSize = 20;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_system_messages_layout);
		findViewById();
		setListener();
		initResources();
		new SystemMessageListTask().execute();
	}

	@Override
	protected void processBiz() {
		
	}

	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.txt_back:	
			this.finish();
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		default:
			break;
		}
	}

	@Override
	protected void findViewById() {
		sysMessageBack = (TextView) findViewById(R.id.txt_back);
		sysMessageBack.setBackgroundResource(R.drawable.menu_btnback_selector);
		sysMessageTitle = (TextView) findViewById(R.id.txt_title);
		userNoMessagesHint = (TextView) findViewById(R.id.user_system_no_messages);
		sysMessageList = (ListView) findViewById(R.id.user_system_messages_listview);
	}

	@Override
	protected void initResources() {
		sysMessageTitle.setText(getString(R.string.user_profile_system_message));
		sysMessageVector = new Vector<MessageBean>();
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

	@Override
	protected void setListener() {
		sysMessageBack.setOnClickListener(this);
		sysMessageList.setOnItemClickListener(this);
	}

	
	class SystemMessageListTask extends AsyncTask<Object, Object, Object>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Hidden before loading starts; onPostExecute shows it again when nothing arrives.
			userNoMessagesHint.setVisibility(View.GONE);
		}
		
		@Override
		protected MessageList doInBackground(Object... params) {
			MessageDao messageDao = new MessageImpl(BFApplication.getContext());
			MessageList messageList = null;
			try {
				messageList = messageDao.getMessageList(pageNum+"", pageSize+"",BFApplication.getUsername());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return messageList;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if(result != null){
				// Fully qualified because java.lang.Error is imported implicitly and would
				// otherwise be the one used.
				tv.huan.bluefriend.dao.impl.response.Error error = ((MessageList)result).getError();
				if(error.getCode() == 0){
					Vector<MessageBean> vector = ((MessageList)result).getDatas();
					// Items are appended rather than replaced; the adapter is created on the first
					// non-empty result and only notified after that.
					if(vector != null && vector.size()>0){
						for(MessageBean mb : vector){
							sysMessageVector.add(mb);
						}
						if(sysMessageAdapter == null){
							sysMessageAdapter = new UserSystemMessageAdapter(BFApplication.getContext(), sysMessageVector, R.layout.user_system_message_item);
							sysMessageList.setAdapter(sysMessageAdapter);
						}
						sysMessageAdapter.notifyDataSetChanged();
					}else{
						userNoMessagesHint.setVisibility(View.VISIBLE);
					}
				}else{
					// A non-zero code toasts the server's info when it is non-empty, and the empty
					// hint stays hidden.
					if(error.getInfo() != null && !("").equals(error.getInfo())){
						MyToast.showMyToast(UserSystemMessages.this, error.getInfo());
					}
				}
			}else{
				userNoMessagesHint.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View currentView, int position, long arg3) {
	}
}
