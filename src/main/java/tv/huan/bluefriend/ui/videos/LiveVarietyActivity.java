/*
 * Shows one unpaged list of video packages for the category named by the "type" extra. onCreate
 * reads the extras and builds the views. initData then sets the title and starts
 * GetVideoPackageListTask, whose result fills a new LiveVarietyLstvAdapter. The pull handlers do
 * not reload anything; each only closes its indicator after one second.
 */
package tv.huan.bluefriend.ui.videos;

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
import tv.huan.bluefriend.dao.impl.response.VideoPackage;
import tv.huan.bluefriend.dao.impl.response.VideoPackageList;
import tv.huan.bluefriend.utils.LogUtil;
import tv.huan.bluefriend.views.PullToRefreshView;
import tv.huan.player.media.PlayerList;

public class LiveVarietyActivity extends Activity implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener{
	private static final String TAG = LiveVarietyActivity.class.getSimpleName();
	private TextView im_reg_back;
	private TextView mediaName;
	// 播放数据集合
	public PlayerList playerDataList;
	private String type;
	private String from;
	private String title;
	ListView listv_content;
	
	LiveVarietyLstvAdapter listv;
	
	// 下拉刷新view
	PullToRefreshView mPullToRefreshView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_variety);
		Intent intent = getIntent();

		type = intent.getStringExtra("type");
		title = intent.getStringExtra("title");
		from = intent.getStringExtra("from");
		
		initUI();
		initData(intent);
	}
	
	public void onResume() {
		super.onResume();
		// 友盟
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	public void onPause() {
		super.onPause();
		// 友盟
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}
	
	private void initUI() {
		listv_content = (ListView)this.findViewById(R.id.listv_content);
		// This lets focusable views inside the rows take focus rather than only the whole row.
		listv_content.setItemsCanFocus(true);
		
		im_reg_back = (TextView) this.findViewById(R.id.txt_back);
		mediaName = (TextView) this.findViewById(R.id.txt_title);
		im_reg_back.setBackgroundResource(R.drawable.menu_btnback_selector);
		im_reg_back.setOnClickListener(this);
		
		
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// Both load-more and pull-to-refresh are switched off, matching handlers that fetch
		// nothing.
		mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
		mPullToRefreshView.setEnablePullTorefresh(false);
		
	}
	
	private void initData(Intent intent) {
		// The "type" extra must be present, or this call throws. A type other than "variety" or
		// "amuse" leaves the title unchanged.
		if (type.equals("variety")) {
			mediaName.setText(R.string.blue_variety);
		} else if(type.equals("amuse")){
			mediaName.setText("娱乐");
		}
		// Arriving from "videos" overrides the category title with the "title" extra, since this
		// check runs after it.
		if(from !=null && from.equals("videos")){
			mediaName.setText(title);
		}
		LogUtil.d(TAG, "LiveVarietyActivity");
		GetVideoPackageListTask getVideoPackageListTask = new GetVideoPackageListTask();
		getVideoPackageListTask.execute();
	}
	
	// 点击事件
	@Override
	public void onClick(View v) {
		int vId = v.getId();


		if (vId == im_reg_back.getId()) {
			finish();
		} 
	}
	
	class GetVideoPackageListTask extends AsyncTask<String, Void, VideoPackageList> {


		protected VideoPackageList doInBackground(String... arg) {

			VideoImpl videoImpl = new VideoImpl(BFApplication.getContext());
			VideoPackageList dataBean = null;

			try {
				// Page "1" with Integer.MAX_VALUE as its decimal string is passed as the last
				// argument, so the packages come back in one request with no later pages.
				dataBean = videoImpl.getVideoPackageList(type, "3", "1", Integer.MAX_VALUE+"");
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			}
			return dataBean;
		}

		protected void onPostExecute(VideoPackageList result) {
			// A timeout returns null, and the list then stays without an adapter.
			if (result != null) {				
					List<VideoPackage> videoPackages = result.getDatas();
					// A new adapter is built on each result. The task runs once, from initData.
					listv = new LiveVarietyLstvAdapter(LiveVarietyActivity.this);
					listv.setData(videoPackages);
					listv_content.setAdapter(listv);
				}

		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// 上拉加载更多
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
		// 下拉刷新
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
	

}
