/*
 * Lists the video packages of one category, chosen by the "type" extra, in a focusable ListView
 * under a title that depends on that type. A single GetVideoPackageListTask runs at startup and
 * asks for page 1 with a page size of Integer.MAX_VALUE, so the whole list comes in one response
 * and no paging follows. Both pull gestures are switched off. The refresh callbacks only close
 * their indicators after a second and fetch nothing.
 */
package tv.huan.bluefriend.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.net.SocketTimeoutException;
import java.util.List;

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.R;
import tv.huan.bluefriend.adapter.LiveVarietyLstvAdapter;
import tv.huan.bluefriend.dao.base.impl.VideoImpl;
import tv.huan.bluefriend.dao.bean.VideoPackage;
import tv.huan.bluefriend.dao.impl.response.VideoPackageList;
import tv.huan.bluefriend.utils.LogUtil;
import tv.huan.bluefriend.views.PullToRefreshView;
import tv.huan.player.media.PlayerList;

public class LiveVarietyActivity extends Activity implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener {
	private static final String TAG = LiveVarietyActivity.class.getSimpleName();
	private TextView im_reg_back;
	private String type;
	private TextView mediaName;
	PullToRefreshView mPullToRefreshView;
	LiveVarietyLstvAdapter listv;
	ListView listv_content;	
	public PlayerList playerDataList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_variety);
		Intent intent = getIntent();
		// type is read before initUI and initData, which use it for the title and the request.
		type = intent.getStringExtra("type");
		initUI();
		initData(intent);
		
	}

	@Override
	public void onResume(){
		super.onResume();
		MobclickAgent.onPageStart( TAG);
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
	private void initUI() {
		 listv_content = (ListView) findViewById(R.id.listv_content); 
		 // Lets views inside each row take focus, so focus navigation can reach the controls
		 // within a row.
		 listv_content.setItemsCanFocus(true);
		im_reg_back = (TextView) findViewById(R.id.txt_back);
		mediaName = (TextView) findViewById(R.id.txt_title);
		im_reg_back.setBackgroundResource(R.drawable.menu_btnback_selector);
		im_reg_back.setOnClickListener(this);
		mPullToRefreshView = (PullToRefreshView)findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
		mPullToRefreshView.setEnablePullTorefresh(false);
	}

	private void initData(Intent intent) {
		// Only "variety" and "amuse" set a title; any other type leaves the layout's default text.
		if (type.equals("variety")) {
			mediaName.setText(R.string.blue_variety);
		} else if (type.equals("amuse")) {
			mediaName.setText("娱乐");
		}
		LogUtil.d(TAG, "LiveVarietyActivity");
		GetVideoPackageListTask getVideoPackageListTask = new GetVideoPackageListTask();
		getVideoPackageListTask.execute();
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		if(vId==im_reg_back.getId()){
			this.finish();
		}
	}
	
	
	/**
	 * Reloads nothing; it only closes the footer indicator 1000 ms later on the UI thread through
	 * postDelayed.
	 */
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() { 
			 
            @Override 
            public void run() { 
            	LogUtil.v(TAG, "pull up refresh");
                mPullToRefreshView.onFooterRefreshComplete();
             } 
        }, 1000);   
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Like the footer callback, it closes the header indicator after one second without
		// fetching again.
		mPullToRefreshView.postDelayed(new Runnable() { 
			 
            @Override 
            public void run() { 
            	LogUtil.v(TAG, "pull down refresh");
                mPullToRefreshView.onHeaderRefreshComplete();
             } 
        }, 1000); 
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	class GetVideoPackageListTask extends AsyncTask<String,Void,VideoPackageList>{
		@Override
		protected VideoPackageList doInBackground(String... arg) {
			VideoImpl videoImpl = new VideoImpl(BFApplication.getContext());
			VideoPackageList dataBean = null;
			try {
				// Page "1" with a page size of Integer.MAX_VALUE, sent as the text "2147483647",
				// asks for every package in one response; a timeout yields null instead.
				dataBean = videoImpl.getVideoPackageList(type,"3", "1", Integer.MAX_VALUE+"");
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			}
			return dataBean;
		}
		
		@Override
		protected void onPostExecute(VideoPackageList result){
			// A null result leaves the list empty; otherwise a new adapter is built from the
			// response data and set on the list.
			if(result != null){
				List<VideoPackage> videoPackages = result.getDatas();
				listv = new LiveVarietyLstvAdapter(LiveVarietyActivity.this);
				listv.setData(videoPackages);
				listv_content.setAdapter(listv);
			}
		}
	}

}
