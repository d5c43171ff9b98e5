/*
 * Shows every subscribable VIP user in a list and reports back whether any follow state changed.
 * onCreate starts LoadUserVipList, which fills vector and snapshots each row's isFriend flag into
 * tempVector. Tapping a row opens MicroblogDetailList, and onActivityResult writes the returned
 * follow flag back into that row. On leaving, setBackResult compares vector with the snapshot,
 * refreshes the guide page on a change, and sets the activity result. myHandler shows and closes
 * the loading dialog around the load.
 */
package tv.huan.bluefriend.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.net.SocketTimeoutException;
import java.util.Vector;

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.R;
import tv.huan.bluefriend.adapter.SubscribeAdapter;
import tv.huan.bluefriend.dao.base.MicroBlogDao;
import tv.huan.bluefriend.dao.base.impl.MicroBlogImpl;
import tv.huan.bluefriend.dao.impl.response.DataBean;
import tv.huan.bluefriend.dao.impl.response.UserVip;
import tv.huan.bluefriend.ui.miblog.MicroblogDetailList;
import tv.huan.bluefriend.utils.LogUtil;
import tv.huan.bluefriend.views.Dialogs;

public class SubscribeAllList extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	public static final String TAG=SubscribeAllList.class.getSimpleName();
	private Context context;
	private TextView menuBack;
	private TextView menuTitle;
	private TextView menuSet;
	private ListView subscribeAllList;
	private LoadUserVipList loadUserVipList;
	private Vector<UserVip> vector;
	/**
	 * Follow flags as first loaded, index-aligned with vector; setBackResult compares against it
	 * to detect changes.
	 */
	private Vector<Boolean>  tempVector= new Vector<Boolean>();
	private SubscribeAdapter subscibeAdapter=null;
	/**
	 * Row opened in the detail screen, kept so onActivityResult knows which entry to update.
	 */
	private int curPosition=-1;
	private boolean refresh=false;//是否刷新标志位
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subscribe_all_list);
		context=this;
		findViewById();
		setListener();
		loadUserVipList=new LoadUserVipList();
		loadUserVipList.execute();
	}
	
	@SuppressLint("NewApi")
	@Override
	protected void initResources() {
	}

	@Override
	protected void findViewById(){
		menuBack=(TextView)findViewById(R.id.txt_back);
		menuBack.setBackgroundResource(R.drawable.menu_title_back_selector);
		menuTitle=(TextView)findViewById(R.id.txt_title);
		menuTitle.setText(getResources().getText(R.string.subscribe_all_list_title));
		menuSet=(TextView)findViewById(R.id.txt_set);
		subscribeAllList=(ListView)findViewById(R.id.subscribe_all_list);
	}
	
	@Override
	protected void setListener(){
		menuBack.setOnClickListener(this);
		subscribeAllList.setOnItemClickListener(this);
	}

	@Override
	protected void processBiz() {
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.txt_back:
			setBackResult();
			finish();
			break;
		default:
			break;
		}
		
	}
	
	/***********************************************************
	 * 方法名称：setBackResult
	 * 功能描述：发送刷新指令给GuideActivity
	 **********************************************************/
	private void setBackResult(){
		// Stops at the first row whose flag differs from the snapshot, so refresh is true if any
		// row changed. Example: snapshot [true, false], current [true, true] gives a mismatch at
		// i=1. With a null or empty vector, refresh keeps its previous value.
		if(vector!=null){
			for(int i=0;i<vector.size();i++){
				LogUtil.e(TAG, "temp vector :"+String.valueOf(tempVector.get(i))+" vector :"+vector.get(i).isFriend());
				if(!tempVector.get(i).equals(vector.get(i).isFriend())){//当vector中有一个is_friend的值与点击之前不相同时，刷新
					refresh=true;
					GuideActivity.viewCache[0]=null;
					GuideActivity.guidpage.switchActivity(0);
					BFApplication.refresh=true;
					break;
				}else{//相同时不做刷新
					refresh=false;
					BFApplication.refresh=false;
				}
			}
		}
		Intent intent=new Intent();
		intent.putExtra("isRefresh", refresh);
		// -1 is RESULT_OK, so the caller always gets a successful result carrying the isRefresh
		// flag.
		setResult(-1, intent);
	}
	
	/***
	 * 返回键事件
	 */
	@Override
    public boolean onKeyUp(int keyCode, KeyEvent event)
    {
        switch (keyCode)
        {
          case KeyEvent.KEYCODE_BACK:
        	  // The result is set before finish() so it reaches the caller; the key event is still
        	  // passed to the superclass afterwards.
        	  setBackResult();
        	  finish();
              break;
            
            default:
              break;
        }
        return super.onKeyUp(keyCode, event);
    }
	

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		LogUtil.e(TAG, "position :"+position);
		// Ignores positions outside the loaded list and rows without a user name, so nothing opens
		// before the data arrives.
		if(position>-1 && vector!=null){
			int size = vector.size();
			LogUtil.e(TAG, "size :"+size);
			if(position<size){
				String userName=vector.get(position).getUsername();
				String nickName=vector.get(position).getNickName();
				boolean isFriend=vector.get(position).isFriend();
				if(userName!= null && userName.length()>0){
					Intent intent=new Intent(SubscribeAllList.this,MicroblogDetailList.class);
					intent.putExtra("user_name", userName);
					intent.putExtra("nick_name", nickName);
					intent.putExtra("is_friend", isFriend);
					curPosition=position;
					startActivityForResult(intent,1);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply updates the row; a missing is_friend extra counts as false. The
		// adapter is redrawn only when the flag actually changed.
		if(resultCode==RESULT_OK){
			boolean resultIsFriend=data.getBooleanExtra("is_friend", false);
			boolean isFriend=vector.get(curPosition).isFriend();
			if(resultIsFriend!=isFriend){
				vector.get(curPosition).setFriend(resultIsFriend);
				subscibeAdapter.notifyDataSetChanged();
			}
		}
	}
	
	class LoadUserVipList extends AsyncTask<Void, Void, DataBean>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myHandler.sendEmptyMessage(0);
		}
		@Override
		protected DataBean doInBackground(Void... params) {
			MicroBlogDao mbiDAO = new MicroBlogImpl(BFApplication.getContext());
			DataBean dataBean=null;
			try {
				// Page "1" with a size of Integer.MAX_VALUE asks for the whole list at once. A
				// socket timeout is caught and yields null.
				dataBean = mbiDAO.getUserVipList("1", String.valueOf(Integer.MAX_VALUE));
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			}
			return dataBean;
		}

		@Override
		protected void onPostExecute(DataBean result) {
			LogUtil.e(TAG, "result :"+result);
			// The loading dialog is closed whether or not data arrived; on null nothing else
			// changes.
			myHandler.sendEmptyMessage(1);
			if(result !=null){
				if(vector!=null){
					vector.clear();
				}
		        vector = result.getDatas();
		        // Snapshot taken in the same order as vector, since setBackResult matches the two
		        // by index.
		        for(int i=0;i<vector.size();i++){
		        	tempVector.add(vector.get(i).isFriend());
		        }
		        if (subscibeAdapter == null) {
		            subscibeAdapter = new SubscribeAdapter(context, vector,R.layout.subscribe_item);
		            subscribeAllList.setAdapter(subscibeAdapter);
		        } else {
		            subscibeAdapter.notifyDataSetChanged();
		        }
			}
		}
		
	}
	
	Handler myHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Dialogs.showLoadingDialog(SubscribeAllList.this, R.string.load_data_info); // 显示正在加载提示框
				break;
			case 1:
				Dialogs.closeLoadingDialog(); // 关闭正在加载提示框
				break;
			default:
				break;
			}
		}
	};
	
}
