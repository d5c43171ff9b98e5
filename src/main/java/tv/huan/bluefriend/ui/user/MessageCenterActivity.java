/*
 * Shows the user's messages in a pull-to-refresh list. Pages of pageSize are loaded for
 * BFApplication's user name through MessageImpl on an AsyncTask and appended to
 * vector_messageBean, which the adapter shares. Refresh clears the list and reloads page 1, and
 * load-more bumps pageNum and appends. requsetFlag is cleared in onPreExecute and set again in
 * onPostExecute, so both are ignored while a task runs. In edit mode the adapter reports checkbox
 * taps through childClickListener, which mirrors them into checkBoxFlag and each bean's delete
 * flag, and the delete button drops flagged beans from the in-memory list.
 */
package tv.huan.bluefriend.ui.user;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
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

import com.umeng.analytics.MobclickAgent;

import java.util.Vector;

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.R;
import tv.huan.bluefriend.adapter.MessageCenterAdapter;
import tv.huan.bluefriend.dao.base.MessageDao;
import tv.huan.bluefriend.dao.base.impl.MessageImpl;
import tv.huan.bluefriend.dao.impl.response.MessageBean;
import tv.huan.bluefriend.dao.impl.response.MessageList;
import tv.huan.bluefriend.ui.GuideActivity;
import tv.huan.bluefriend.views.Dialogs;
import tv.huan.bluefriend.views.MyToast;
import tv.huan.bluefriend.views.XListView;

/**
 * 消息中心.管理消息类信息
 */
public class MessageCenterActivity extends Activity 
implements View.OnClickListener,XListView.IXListViewListener{

	private static final String TAG = MessageCenterActivity.class.getSimpleName();
	private TextView message_center_back = null;
	private TextView message_center_title = null;
	private TextView message_center_set = null;
	private LinearLayout message_main_bottom_rel = null;
	private Button message_main_delete_bt = null;
	private TextPaint tp_des = null;
	private XListView mListView = null;

	private MessageCenterAdapter messageCenterAdapter = null;
	private getMessageListTask messageListTask = null;
	/**
	 * Backing list handed to the adapter when it is created, so loads and deletes made here appear
	 * after notifyDataSetChanged.
	 */
	private Vector<MessageBean> vector_messageBean = new Vector<MessageBean>();
	private String user_coin = "100";
	/**
	 * One tick per row of vector_messageBean; null until the first page loads, then replaced by an
	 * all-false array of the list's size after each load or delete.
	 */
	private boolean [] checkBoxFlag = null;//复选框标记
	/**
	 * True while the checkbox edit mode and its delete bar are shown.
	 */
	private boolean editFlag = false;
	private Context context = null;
	private Intent intent = null;
	private Drawable editDrawableBg = null;
	private String type;
	private String video;
	/**
	 * 1-based page number sent to the server; reset to 1 on refresh and incremented on load-more.
	 */
	private int pageNum = 1;
	private int pageSize = 20;
	/**
	 * Server datetime from the last successful load, shown as the refresh time on the next
	 * pull-refresh.
	 */
	private String lastrefreshTime = "";
	/**
	 * False while a getMessageListTask runs; onRefresh and onLoadMore do nothing until
	 * onPostExecute sets it back.
	 */
	private boolean requsetFlag = true;
	
	protected Drawable menuTitleBackDrawable = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messagecenter_main);
		editDrawableBg = BFApplication.getAppResources().getDrawable(R.drawable.edit_bg_selector);
		menuTitleBackDrawable = BFApplication.getAppResources().getDrawable(R.drawable.menu_title_back_selector);
		initViews();
		mListView.setPullRefreshEnable(true);
		// No task is started directly here, and load-more stays off until onPostExecute re-enables
		// it after a page arrives.
		mListView.startPullRefresh();
		mListView.setPullLoadEnable(false);
	}
	
	@SuppressLint("NewApi") public void initViews(){
		message_center_back = (TextView) findViewById(R.id.txt_back);
		message_center_back.setBackgroundResource(R.drawable.menu_btnback_selector);
		message_center_title = (TextView) findViewById(R.id.txt_title);
		message_center_title.setText(BFApplication.getAppResources().getString(R.string.message_main_message));
		message_center_set = (TextView)findViewById(R.id.txt_set);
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

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		// Clears the app-wide has-message flag every time this screen comes to the front.
		BFApplication.setHasMessage(false);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_back:
			// With isActive "1" the guide screen is started before finishing, and with "2" the
			// activity just finishes. Any other value leaves it open, though the slide transition
			// is still applied.
			if(GuideActivity.isActive.equals("1")){
				Intent intent = new Intent(MessageCenterActivity.this,GuideActivity.class);
				startActivity(intent);
				this.finish();
			}else if(GuideActivity.isActive.equals("2")){
				this.finish();
			}
			overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			break;
		case R.id.txt_set:
			// Toggling edit mode clears every tick first, so a new edit session starts with
			// nothing selected.
			editFlag = !editFlag;
			for(int i = 0;i<checkBoxFlag.length;i++)
				checkBoxFlag[i] = false;
			messageCenterAdapter.setEditFlag(editFlag);
			messageCenterAdapter.notifyDataSetChanged();
			if(editFlag){
				message_main_bottom_rel.setVisibility(View.VISIBLE);
			}else{
				message_main_bottom_rel.setVisibility(View.GONE);
			}
			break;
		case R.id.message_main_delete_bt:
			boolean flag = false;
			// Removes in place: after a removal the next bean shifts into index i, so i is stepped
			// back to test it. Example: flags [true, true, false] removes index 0, rechecks index
			// 0 (the old second bean), removes it too, and leaves one bean.
			for(int i = 0;i<vector_messageBean.size();i++){
				if(vector_messageBean.get(i).isDeleteFlag()){//复选框设置为已选
					vector_messageBean.remove(i);//删除消息
					i--;
					flag = true;
				}
			}
			
			// Only when something was removed are the ticks resized to the shorter list and edit
			// mode flipped, which turns it off when delete was pressed from edit mode. With
			// nothing ticked the screen stays as it was.
			if(flag){
				checkBoxFlag = new boolean[vector_messageBean.size()];
				for(int i = 0;i<checkBoxFlag.length;i++)
					checkBoxFlag[i] = false;
				editFlag = (editFlag)?false:true;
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
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first leaves edit mode if it is on; only a later press navigates away, using the
		// same isActive rules as the back button. Returning true consumes the key either way.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(editFlag){
				editFlag = (editFlag)?false:true;
				messageCenterAdapter.setEditFlag(editFlag);
				messageCenterAdapter.notifyDataSetChanged();
				message_main_bottom_rel.setVisibility(View.GONE);
			}else{
				if(GuideActivity.isActive.equals("1")){
					Intent intent = new Intent(MessageCenterActivity.this,GuideActivity.class);
					startActivity(intent);
					this.finish();
				}else if(GuideActivity.isActive.equals("2")){
					this.finish();
				}
				overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	@Override
	public void onRefresh() {
		// Resets edit mode and page, then empties the shared list and refreshes the adapter before
		// the request, so old rows are not shown while page 1 loads.
		if(requsetFlag){
			editFlag = false;
			pageNum = 1;
			vector_messageBean.clear();
			if(messageCenterAdapter != null)
				messageCenterAdapter.notifyDataSetChanged();
			mListView.setRefreshTime(lastrefreshTime);
			mListView.setPullLoadEnable(false);
			message_main_bottom_rel.setVisibility(View.GONE); 
			messageListTask =new getMessageListTask();
			messageListTask.execute();
		}
		
	}

	@Override
	public void onLoadMore() {
		if(requsetFlag){
			// The page number is advanced before the request and kept whatever the result.
			pageNum = pageNum +1;
			message_main_bottom_rel.setVisibility(View.GONE); 
			messageListTask =new getMessageListTask();
			messageListTask.execute();
		}
		
	}
	
	MessageCenterAdapter.OnChildClickListener childClickListener = new MessageCenterAdapter.OnChildClickListener() {
		
		@Override
		public void onImageBtClick(int position) {
			
			
		}
		
		@Override
		public void onCheckBoxClick(int position) {
			// Toggles only the entry at position, so a position outside the array changes nothing.
			// The bean's delete flag is kept in step because the delete button reads the beans,
			// not checkBoxFlag.
			for(int i = 0;i<checkBoxFlag.length;i++){
				if(i == position){
					checkBoxFlag[i] =(checkBoxFlag[i])?false:true;
					vector_messageBean.get(i).setDeleteFlag(checkBoxFlag[i]);
				}
			}
			messageCenterAdapter.notifyDataSetChanged();
		}
	};
	
	
	 class getMessageListTask extends AsyncTask<Object, Object, Object>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			 requsetFlag = false;
		}

		@Override
		protected MessageList doInBackground(Object... params) {
			// Any exception from the DAO is printed and the task returns null, which onPostExecute
			// treats as nothing to add.
			MessageDao messageDao = new MessageImpl(BFApplication.getContext());
			MessageList mList = null;
			try {
				mList = messageDao.getMessageList(String.valueOf(pageNum), String.valueOf(pageSize),BFApplication.getUsername());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return mList;
		}
		
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			mListView.stopRefresh();
			mListView.stopLoadMore();
			// Load-more is switched back on after every response and turned off again below when
			// the list is short.
			mListView.setPullLoadEnable(true);
			if(result!=null){
				tv.huan.bluefriend.dao.impl.response.Error error = ((MessageList)result).getError();
				// A nonzero error code shows the server's info text as a toast when it is
				// non-empty, and leaves the list unchanged.
				if(error.getCode() != 0){
					if(error.getInfo() != null && !"".equals(error.getInfo())) 
						MyToast.showMyToast(MessageCenterActivity.this,error.getInfo());
				}else{
					Vector<MessageBean> messageBeansTemp = ((MessageList)result).getDatas();
					lastrefreshTime = ((MessageList)result).getDatetime();
					// A success with no data still releases requsetFlag before returning early.
					if(messageBeansTemp == null){
						requsetFlag = true;
						return;
					}
					for(MessageBean item : messageBeansTemp){
						vector_messageBean.add(item);
					}
					// Compares the whole accumulated list, not just the page received, with
					// pageSize. Example: a first page of 12 beans gives 12 < 20 and disables
					// load-more.
					if(vector_messageBean.size() < pageSize){
						mListView.setPullLoadEnable(false);
					}
					// Fresh all-false ticks sized to the new list, so any selection made before
					// the load is dropped.
					checkBoxFlag = new boolean[vector_messageBean.size()];
					for(int i = 0;i<checkBoxFlag.length;i++)
						checkBoxFlag[i] = false;
					// The adapter is created once, on the first successful load, with the shared
					// list; later loads only pass new ticks and notify.
					if(messageCenterAdapter == null){
						messageCenterAdapter = new MessageCenterAdapter(BFApplication.getContext(),vector_messageBean);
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
	/**
	 * Message what 0 shows the loading dialog and 1 closes it; other values are ignored.
	 */
	Handler myHandler = new Handler(){
		   public void handleMessage(Message msg) {
		    	switch (msg.what) {
				case 0:
					Dialogs.showLoadingDialog(MessageCenterActivity.this,R.string.load_data_info);
					break;
				case 1:
					Dialogs.closeLoadingDialog();
					break;
				default:
					break;
		    	}
		    }
	};

}
