/*
 * Shows the user's messages in a pull-to-refresh list, fetched page by page by a background task,
 * and offers an edit mode in which rows are checked and removed. The list's onRefresh and
 * onLoadMore callbacks start getMessageListTask. That task reads pageNum and pageSize, appends the
 * reply to vector_messageBean and rebuilds checkBoxFlag to the new size. requsetFlag keeps a
 * second request from starting until the running one has finished. Edit mode is shared with the
 * adapter through editFlag and ends on the back key, the edit button or a delete.
 */
package tv.huan.bluefriend.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextPaint;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Vector;

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.R;
import tv.huan.bluefriend.adapter.MessageCenterAdapter;
import tv.huan.bluefriend.adapter.ToRedeemAdapter;
import tv.huan.bluefriend.dao.base.MessageDao;
import tv.huan.bluefriend.dao.base.impl.MessageImpl;
import tv.huan.bluefriend.dao.impl.response.MessageBean;
import tv.huan.bluefriend.dao.impl.response.MessageList;
import tv.huan.bluefriend.views.Dialogs;
import tv.huan.bluefriend.views.MyToast;
import tv.huan.bluefriend.views.XListView;

public class MessageCenterActivity extends Activity implements
		View.OnClickListener,XListView.IXListViewListener {

	private static final String TAG = ToRedeemAdapter.class.getSimpleName();
	
	private TextView message_center_back = null;
	private TextView message_center_title = null;
	private TextView message_center_set = null;
	
	private LinearLayout message_main_bottom_rel = null;//全选底部栏
	private Button message_main_delete_bt = null;//全选底部栏删除按钮
	private TextPaint tp_des = null;
	private XListView mListView = null;
	private MessageCenterAdapter messageCenterAdapter = null;
	private getMessageListTask messageListTask = null;
	/**
	 * Messages from every page loaded since the last refresh, in arrival order; checkBoxFlag and
	 * each bean's delete flag follow the same positions.
	 */
	private Vector<MessageBean> vector_messageBean = new Vector<MessageBean>();
	private String user_coin = "100";
	/**
	 * Null until the first reply with data; afterwards it always has one entry per row of
	 * vector_messageBean.
	 */
	private boolean[] checkBoxFlag = null;//选中标记
	private boolean editFlag = false;//编辑标记，判断是否是编辑状态
	
	private Intent intent = null;
	
	private Drawable editDrawableBg = null;//编辑背景
	/**
	 * Page to request next; onRefresh resets it to 1 and onLoadMore advances it before starting
	 * the task.
	 */
	private int pageNum = 1;//第一页
	private int pageSize = 20;//一页找多少条信息
	/**
	 * Server datetime from the latest successful reply, shown as the last refresh time on the next
	 * pull.
	 */
	private String lastrefreshTime = "";//下拉刷新获得时间
	
	/**
	 * False while a getMessageListTask is running; onRefresh and onLoadMore do nothing until
	 * onPostExecute sets it back.
	 */
	private boolean requsetFlag = true;
	
	protected Drawable menuTitleBackDrawable;

	/**
	 * Message what 0 shows the loading dialog and 1 closes it; other codes are ignored.
	 */
	Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Dialogs.showLoadingDialog(MessageCenterActivity.this, R.string.load_data_info);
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messagecenter_main);
		
		editDrawableBg = BFApplication.getAppResources().getDrawable(R.drawable.edit_bg_selector);
		
		menuTitleBackDrawable = BFApplication.getAppResources().getDrawable(R.drawable.menu_title_back_selector);
		
		initViews();// 初始化控件
		
		mListView.setPullRefreshEnable(true);
		mListView.startPullRefresh();
		// Pull-to-load stays off until a reply arrives, because onPostExecute is what turns it on.
		mListView.setPullLoadEnable(false);
	}

	/** 初始化控件 */
	@SuppressLint("NewApi")
	public void initViews() {
		
		message_center_back = (TextView) findViewById(R.id.txt_back);
		message_center_back.setBackgroundResource(R.drawable.menu_btnback_selector);
		message_center_title = (TextView) findViewById(R.id.txt_title);
		message_center_title.setText(BFApplication.getAppResources().getString(R.string.message_main_message));
		
		message_center_set = (TextView) findViewById(R.id.txt_set);
		message_center_set.setVisibility(View.GONE);
		
		mListView = (XListView) findViewById(R.id.message_main_listview);
		message_main_delete_bt = (Button) findViewById(R.id.message_main_delete_bt);
		message_main_bottom_rel = (LinearLayout) findViewById(R.id.message_main_bottom_lin);
		
		tp_des = message_center_title.getPaint();
		tp_des.setFakeBoldText(true);
		
		message_center_set.setOnClickListener(this);
		message_main_delete_bt.setOnClickListener(this);
		message_center_back.setOnClickListener(this);
		
		mListView.setXListViewListener(this);
	}
	@Override
	public void onResume() {
		super.onResume();
		
		// Clears the application's hasMessage flag each time the screen comes to the front.
		BFApplication.setHasMessage(false);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_back://返回
			finish();
			overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			break;
			
		case R.id.txt_set://编辑
			
			// Toggling edit mode unchecks every row, so each edit session starts with nothing
			// selected.
			editFlag = !editFlag;
			for (int i = 0; i < checkBoxFlag.length; i++) {
				checkBoxFlag[i] = false;
			}
			messageCenterAdapter.setEditFlag(editFlag);
			messageCenterAdapter.notifyDataSetChanged();
			if (editFlag) {
				message_main_bottom_rel.setVisibility(View.VISIBLE);
			}else {
				message_main_bottom_rel.setVisibility(View.GONE);
			}
			break;
			
		case R.id.message_main_delete_bt://底部删除
			boolean flag = false;
			// Example: delete flags true, true, false; i=0 removes the first row, i-- then i++
			// return to 0, the former second row is removed the same way, and the third is kept.
			for (int i = 0; i < vector_messageBean.size(); i++) {
				if (vector_messageBean.get(i).isDeleteFlag()) {
					vector_messageBean.remove(i);
					i--;// 删除后下一条移到当前位置，重新检查该位置
					flag = true;
				}
			}
			// The flags are resized and edit mode ends only when a row was removed; with nothing
			// checked the screen stays in edit mode.
			if (flag) {
				checkBoxFlag = new boolean[vector_messageBean.size()];
				for (int i = 0; i < checkBoxFlag.length; i++) {
					checkBoxFlag[i] = false;
				}
				
				editFlag = !editFlag;
				
				message_main_bottom_rel.setVisibility(View.GONE);
				
				messageCenterAdapter.setEditFlag(editFlag);
				messageCenterAdapter.setCheckBoxFlag(checkBoxFlag);
				messageCenterAdapter.notifyDataSetChanged();
			}
			
			break;

		default:
			break;
		}
		
	}
	
	MessageCenterAdapter.OnChildClickListener childClickListener = new MessageCenterAdapter.OnChildClickListener() {
		
		@Override
		public void onImageBtClick(int position) {
		}
		
		// Toggles the touched row's flag and copies it into that bean's delete flag, which the
		// delete button reads; a position outside checkBoxFlag changes nothing.
		@Override
		public void onCheckBoxClick(int position) {
			for (int i = 0; i < checkBoxFlag.length; i++) {
				if (i == position) {
					checkBoxFlag[i] = !checkBoxFlag[i];
					vector_messageBean.get(i).setDeleteFlag(checkBoxFlag[i]);
				}
			}
			
			messageCenterAdapter.notifyDataSetChanged();
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret = true;
		// In edit mode the back key only leaves edit mode; otherwise it closes the screen with the
		// same slide as the back button. Back is always consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (editFlag) {
				editFlag = !editFlag;
				messageCenterAdapter.setEditFlag(editFlag);
				messageCenterAdapter.notifyDataSetChanged();
				message_main_bottom_rel.setVisibility(View.GONE);
			}else {
				finish();
				overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out);
			}
		}else {
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	@Override
	public void onRefresh() {
		if (requsetFlag) {
			
			// A refresh replaces the list: edit mode is dropped, paging restarts at 1 and old rows
			// are cleared before the request, so the reply is not appended to them.
			editFlag = false;
			pageNum = 1;
			vector_messageBean.clear();
			if(messageCenterAdapter != null)
				messageCenterAdapter.notifyDataSetChanged();
			mListView.setRefreshTime(lastrefreshTime);//显示刷新时间
			mListView.setPullLoadEnable(false);
			message_main_bottom_rel.setVisibility(View.GONE);
			messageListTask = new getMessageListTask();
			messageListTask.execute();
		}
	}
	
	@Override
	public void onLoadMore() {
		if (requsetFlag) {
			
			pageNum ++;
			message_main_bottom_rel.setVisibility(View.GONE);
			messageListTask = new getMessageListTask();
			messageListTask.execute();
		}
	}
	
	/**
	 * 异步获取数据
	 *
	 */
	class getMessageListTask extends AsyncTask<Object, Object, Object>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Set on the UI thread before the background call, so a pull during the request is
			// ignored.
			requsetFlag = false;
		}
		
		@Override
		protected MessageList doInBackground(Object... params) {
			MessageDao messageDao =  new MessageImpl(BFApplication.getContext());
			MessageList messageList = null;
			try {
				messageList = messageDao.getMessageList(pageNum+"", pageSize+"", BFApplication.getUsername());
			} catch (Exception e) {
				e.printStackTrace();
				
			}
			return messageList;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Both animations stop and loading more is re-enabled before the reply is checked, so
			// the user can retry after a failure.
			mListView.stopRefresh();// 结束动画
			mListView.stopLoadMore();
			mListView.setPullLoadEnable(true);
			if (result != null) {
				//请求数据失败
				tv.huan.bluefriend.dao.impl.response.Error error = ((MessageList)result).getError();
				// A nonzero code shows the server's info, if any, and keeps the current rows; the
				// flag is reset here because the early return skips the final reset.
				if (error.getCode() != 0) {
					if (error.getInfo() != null && !"".equals(error.getInfo())){
						MyToast.showMyToast(MessageCenterActivity.this, error
								.getInfo());
					}
					requsetFlag = true;
					return;
				}
				
				Vector<MessageBean> vector = ((MessageList)result).getDatas();
				lastrefreshTime = ((MessageList)result).getDatetime();
				if (vector != null) {//判断数据是否为null
					
					for (MessageBean messageBean : vector) {
						vector_messageBean.add(messageBean);
					}
					//设置刷新还是加载模式
					if (vector_messageBean.size() < pageSize) {
						mListView.setPullLoadEnable(false);
					}
					
					// Rebuilding the flags for the grown list clears any checks made before the
					// load.
					checkBoxFlag = new boolean[vector_messageBean.size()];
					for (int i = 0; i < checkBoxFlag.length; i++) {
						checkBoxFlag[i] = false;
					}

					// The adapter is created on the first reply with data and then reused; later
					// loads only set its flags and redraw.
					if(messageCenterAdapter == null){
						messageCenterAdapter = new MessageCenterAdapter(BFApplication.getContext(), vector_messageBean);
						messageCenterAdapter.setOnScrollListener(childClickListener);
						mListView.setAdapter(messageCenterAdapter);
					}
					messageCenterAdapter.setCheckBoxFlag(checkBoxFlag);
					messageCenterAdapter.notifyDataSetChanged();
				}
				
			}
			
			requsetFlag = true;
		}
		
	}
	
	
}
