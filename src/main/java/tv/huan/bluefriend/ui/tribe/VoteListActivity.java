/*
 * Loads and lists the first page of votes. Each onResume starts a new VoteListTask, so the list is
 * fetched again whenever the page returns to view. The task sends message 0 to myHandler to open a
 * loading dialog before the request and message 1 to close it afterwards. It always asks for page
 * pageNum with pageSize items, which are never changed here. A successful response replaces
 * voteVector and the adapter.
 */
package tv.huan.bluefriend.ui.tribe;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.util.Vector;

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.R;
import tv.huan.bluefriend.adapter.VoteListAdapter;
import tv.huan.bluefriend.dao.base.TribeDao;
import tv.huan.bluefriend.dao.base.impl.TribeImpl;
import tv.huan.bluefriend.dao.impl.response.VoteBean;
import tv.huan.bluefriend.dao.impl.response.VoteList;
import tv.huan.bluefriend.ui.BaseActivity;
import tv.huan.bluefriend.utils.LogUtil;
import tv.huan.bluefriend.views.Dialogs;
import tv.huan.bluefriend.views.MyToast;

/**
 * 投票列表页面
 */
public class VoteListActivity extends BaseActivity {
	/**调试标签**/
	private static final String TAG = VoteListActivity.class.getSimpleName();
	/**标题**/
	private TextView voteListTitle = null;
	/**返回按钮*/
	private TextView voteListBack = null;
	/**上下文**/
	private Context context;
	/**投票列表**/
	private ListView voteListView = null;
	/**获取投票列表**/
	private VoteListTask getVoteListTask = null;
	/**投票数据**/
	private Vector<VoteBean> voteVector;
	/** 投票列表数据适配器 **/
	private VoteListAdapter voteListAdapter = null;
	/**页数**/
	private int pageNum = 1;
	/**1页显示的条数**/
	private int pageSize = 10;
	/**最后刷新时间**/
	private String lastrefreshTime = "";
	
	public VoteListActivity() {
		super();
		// voteVector starts empty and is replaced by the first successful load.
		voteVector = new Vector<VoteBean>();
	}
	/**
	 * Message codes: 0 opens the loading dialog and 1 closes it. Created with no Looper argument,
	 * the Handler runs on the thread that builds the activity.
	 */
	Handler myHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Dialogs.showLoadingDialog(VoteListActivity.this, R.string.load_data_info);
				break;
			case 1:
				Dialogs.closeLoadingDialog();
				break;
			default:
				break;
		}	
		};
	};
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vote_list_layout);
        context = this;
        findViewById();
        setListener();
        initResources(); 
    }
	
	@Override
	protected void findViewById() {
		voteListBack = (TextView) findViewById(R.id.txt_back); 
		voteListTitle = (TextView) findViewById(R.id.txt_title);
		voteListView = (ListView) findViewById(R.id.vote_list_view);
		
	}

	@Override
	protected void processBiz() {
		
	}

	@Override
	protected void setListener() {
		voteListBack.setOnClickListener(this);
	}

	@Override
	protected void initResources() {
		voteListTitle.setText(BFApplication.getAppResources().getString(R.string.vote_title_value));
		voteListBack.setBackgroundResource(R.drawable.menu_btnback_selector);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); 
		MobclickAgent.onResume(this);
		// A new task is needed on each resume because an AsyncTask instance can be executed only
		// once.
		getVoteListTask = new VoteListTask();
		getVoteListTask.execute();
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG); 
		MobclickAgent.onPause(this);
    }
	
	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.txt_back:
				this.finish();
				break;

			default:
				break;
		}
	}
	
	/**
	 * 加载投票列表数据
	 */
	class VoteListTask extends AsyncTask<Object,Object,Object> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			myHandler.sendEmptyMessage(0);
		}
		@Override
		protected VoteList doInBackground(Object... args) {

			TribeDao tribeDao = new TribeImpl(BFApplication.getContext());
			VoteList voteList = null;
			try {
				// Page values are sent as strings, for example "1" and "10". An exception leaves
				// voteList null.
				voteList = tribeDao.getVoteList(pageNum+"", pageSize+"");
			} catch (Exception e) {
				e.printStackTrace();
			}
			LogUtil.d(TAG, "投票列表="+voteList);
			return voteList;
		}
		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			// A null result skips to the final close message. The error path closes the dialog
			// itself and returns early, so each path sends message 1 exactly once.
			if (result != null) {
				tv.huan.bluefriend.dao.impl.response.Error error = ((VoteList) result).getError();
				if(error.getCode()!=0){
					//提示错误信息
					if (error.getInfo()!=null && !"".equals(error.getInfo())) {
						MyToast.showMyToast(VoteListActivity.this,error.getInfo());
					}
					myHandler.sendEmptyMessage(1);
					return;
				}
				// Each load replaces voteVector, so the list gets a new adapter over the new data.
				voteVector = ((VoteList) result).getDatas();
				// Stored from the response but not read anywhere in this class.
				lastrefreshTime = ((VoteList) result).getDatetime();
				voteListAdapter = new VoteListAdapter(context,voteVector);
				voteListView.setAdapter(voteListAdapter);
			}
			myHandler.sendEmptyMessage(1);
		}
	}
}
