/*
 * Shows the tribe list screen. On creation it starts one background fetch of page 1 (10 entries),
 * and posts handler messages that open a loading dialog before the fetch and close it afterwards.
 * When the reply's error code is 0, the returned entries replace tribeVector, the adapter is
 * created on the first success, and the list is redrawn. Otherwise a non-empty error text is shown
 * as a toast. Tapping a row opens the music screen for the "music" key, or a web view for the
 * row's URL. The refresh and load-more callbacks have empty bodies.
 */
package tv.huan.bluefriend.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Vector;

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.R;
import tv.huan.bluefriend.adapter.ToRedeemAdapter;
import tv.huan.bluefriend.adapter.TribeMainAdapter;
import tv.huan.bluefriend.dao.base.TribeDao;
import tv.huan.bluefriend.dao.base.impl.TribeImpl;
import tv.huan.bluefriend.dao.impl.response.TribeBean;
import tv.huan.bluefriend.dao.impl.response.TribeList;
import tv.huan.bluefriend.utils.LogUtil;
import tv.huan.bluefriend.views.Dialogs;
import tv.huan.bluefriend.views.MyToast;
import tv.huan.bluefriend.views.XListView;

/**
 * 部落主介面
 *
 */
public class TribeMainActivity extends Activity implements XListView.IXListViewListener, AdapterView.OnItemClickListener{

	private static final String TAG = ToRedeemAdapter.class.getSimpleName();
	private TextView tribe_title = null;//头部栏标题
	private ListView mListView = null;
	private getTribeListTask tribeListTask = null;
	/**
	 * Rows for the list; onItemClick reads it by row position, so it must hold the same entries
	 * the adapter shows.
	 */
	private Vector<TribeBean> tribeVector = new Vector<TribeBean>();
	private TribeMainAdapter tribeMainAdapter = null;
	/**
	 * Sent to the DAO as strings, so the request asks for page "1" with size "10".
	 */
	private int pageNum = 1;
	private int pageSize = 10;
	private String lastrefreshTime = "";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tribe_main);
		initViews();
	}
	
	public void initViews(){
		tribe_title = (TextView) findViewById(R.id.txt_title);
		tribe_title.setText(BFApplication.getAppResources().getString(R.string.tribe));
		mListView = (ListView) findViewById(R.id.tribe_main_listview);
		mListView.setOnItemClickListener(this);
		tribeListTask = new getTribeListTask();
		tribeListTask.execute();
	}
	
	//异步任务   获取部落列表
	class getTribeListTask extends AsyncTask<Object, Object, Object>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Opens the loading dialog through myHandler; onPostExecute sends CLOSE_DATA to close
			// it.
			myHandler.sendEmptyMessage(LOAD_DATA);
		}
		@Override
		protected TribeList doInBackground(Object... params) {
			TribeDao tribeDao = new TribeImpl(BFApplication.getContext());
			TribeList tribeList = null;
			try {
				// Any exception leaves tribeList null, and onPostExecute then only closes the
				// dialog.
				tribeList = tribeDao.getTribeList(pageNum + "", pageSize + "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			LogUtil.d(TAG, "部落列表=" + tribeList);
			return tribeList;
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (result != null) {
				tv.huan.bluefriend.dao.impl.response.Error error = ((TribeList)result).getError();
				// Code 0 is treated as success; any other code falls through to the error toast.
				if (error.getCode() == 0) {
					tribeVector = ((TribeList)result).getDatas();
					lastrefreshTime = ((TribeList)result).getDatetime();
					// The adapter is built once, around the vector from the first successful
					// reply; later successes only notify it.
					if (tribeMainAdapter == null) {
						tribeMainAdapter = new TribeMainAdapter(BFApplication.getContext(), tribeVector);
						mListView.setAdapter(tribeMainAdapter);
					}
					tribeMainAdapter.notifyDataSetChanged();
				}else {
					if (error.getInfo() != null && !"".equals(error.getInfo())) {
						MyToast.showMyToast(TribeMainActivity.this, error.getInfo());
					}
				}
			}
			// Sent on the null-result path as well, so the dialog closes after a failed fetch too.
			myHandler.sendEmptyMessage(CLOSE_DATA);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onRefresh() {
		
	}
	
	@Override
	public void onLoadMore() {
		
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		TribeBean tribeBean = tribeVector.get(position);
		String url = tribeBean.getUrl();
		String key = tribeBean.getKey();
		// Only the exact key "music" opens the music screen; every other key, including null, goes
		// to the web view branch.
		if ("music".equals(tribeBean.getKey())) {
			Intent intent = new Intent(TribeMainActivity.this, VoiceOfCenter.class);
			startActivity(intent);
		}else{
			Intent intent = new Intent(TribeMainActivity.this, WebViewActivity.class);
			// A row without a URL starts nothing.
			if (url != null) {
				if(key!=null&&"theVoice".equals(key)){
					// For key "theVoice" the current username is appended as a query, e.g.
					// ".../vote" becomes ".../vote?username=NAME".
					url = url + "?username=" + BFApplication.getUsername();
				}
				intent.putExtra("url", url);
				startActivity(intent);
			}
		}
		
	}
	
	private static final int LOAD_DATA = 0;
	private static final int CLOSE_DATA = 1;
	
	/**
	 * Created during construction on the UI thread, so both dialog calls run on that thread.
	 */
	Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD_DATA:
				Dialogs.showLoadingDialog(TribeMainActivity.this, R.string.load_data_info);
				break;
			case CLOSE_DATA:
				Dialogs.closeLoadingDialog();
				break;
			default:
				break;
			}
		};
	};
}
