/*
 * Shows a paged grid of videos, taken from the recommendation list when no "packageId" extra is
 * given and from that package's list otherwise, with the first item of the first page promoted to
 * a large tile above the grid. GetVideoListTask fetches page pageNum of pageSize items in the
 * background, and its onPostExecute appends them to all_mediaBeans, the list the grid adapter
 * holds. A header pull resets to page 1 and clears the list, and a footer pull moves on to the
 * next page. requestFlag stops either pull from starting a second load while one is running.
 * Tapping the large tile plays its video and reports the play to the server.
 */
package tv.huan.bluefriend.ui.videos;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.net.SocketTimeoutException;
import java.util.List;
import java.util.Vector;

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.R;
import tv.huan.bluefriend.adapter.LiveGridViewAdapter;
import tv.huan.bluefriend.dao.base.TaskDao;
import tv.huan.bluefriend.dao.base.impl.TaskImpl;
import tv.huan.bluefriend.dao.base.impl.VideoImpl;
import tv.huan.bluefriend.dao.impl.response.DataBean;
import tv.huan.bluefriend.dao.impl.response.Video;
import tv.huan.bluefriend.dao.impl.response.VideoList;
import tv.huan.bluefriend.utils.BeanUtil;
import tv.huan.bluefriend.utils.DensityUtil;
import tv.huan.bluefriend.utils.LogUtil;
import tv.huan.bluefriend.views.MyToast;
import tv.huan.bluefriend.views.PullToRefreshView;
import tv.huan.player.letv.HuanPlayUtils;
import tv.huan.player.media.MediaBean;
import tv.huan.player.media.PlayerList;

public class LiveRecommendActivity extends Activity implements View.OnClickListener, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private static final String TAG = LiveRecommendActivity.class.getSimpleName();

	private Context mContext;
	
	private TextView im_reg_back;
	

	private TextView mediaName;
	private ImageView newestImg;
	private TextView newestText;
	private TextView tvDuration;
	
	private RelativeLayout newest_area;
	GridView gv_recoCotent;
	private View liveRecommendTitleBar;
	// 播放数据集合
	public PlayerList playerDataList;
	private String type;
	private String packageId;
	LiveGridViewAdapter gvad;
	MediaBean mediaBean;
	List<MediaBean> mediaBeans;
	/**
	 * This list is shared with the grid adapter. onStop clears it and sets it to null, and
	 * onPostExecute creates a new one when it finds null.
	 */
	List<MediaBean> all_mediaBeans = new Vector<MediaBean>();
	/**
	 * A 1-based page index, sent as a decimal string. Both GetVideoListTask and the refresh
	 * handlers read and change it.
	 */
	private int pageNum = 1;
	private int pageSize = 20;
	private String from;
	
	LinearLayout.LayoutParams params = null;
	
	// 下拉刷新view
	PullToRefreshView mPullToRefreshView;
    /**
     * Set in onPreExecute and cleared in onPostExecute, so it is true exactly while a list request
     * is in flight.
     */
    private boolean requestFlag = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_recommend);

		mContext = this;
		
		Intent intent = getIntent();

		initUI();
		initData(intent);
	}

	public void onResume() {
		super.onResume();
		// 友盟
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
		
		// Runs on every resume, not only on creation; onStop has emptied the list and set pageNum
		// back to 1, so coming back reloads from the first page.
		GetVideoListTask getVideoListTask = new GetVideoListTask();
		getVideoListTask.execute();
	}

	public void onPause() {
		super.onPause();
		// 友盟
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	private void initUI() {
		 
		// The cast holds only if the content view's layout params are LinearLayout params.
		// initData later sets their top margin.
		params = (LinearLayout.LayoutParams) findViewById(android.R.id.content).getLayoutParams();
		liveRecommendTitleBar = this.findViewById(R.id.live_recommend_title_bar);
		im_reg_back = (TextView) this.findViewById(R.id.txt_back);
		im_reg_back.setBackgroundResource(R.drawable.menu_btnback_selector);
		
		mediaName = (TextView) this.findViewById(R.id.txt_title);
		newestImg = (ImageView) this.findViewById(R.id.newest_img);
		newestText = (TextView) this.findViewById(R.id.newest_text);
		tvDuration = (TextView) this.findViewById(R.id.tv_duration);
		
		newest_area = (RelativeLayout) this.findViewById(R.id.newest_area);
		gv_recoCotent = (GridView) findViewById(R.id.gv_recoCotent);

		im_reg_back.setOnClickListener(this);
		newestImg.setOnClickListener(this);

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// Load-more stays off until a page arrives with at least pageSize items.
		mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
		mPullToRefreshView.setEnablePullTorefresh(true);
	}

	private void initData(Intent intent) {

		from = intent.getStringExtra("from");
		// When opened from "guide", the title bar is hidden and the content is pushed down by
		// 50dp, converted to pixels for this screen. In every other case the margin is reset to
		// zero.
		if(from != null && from.equals("guide")){
			liveRecommendTitleBar.setVisibility(View.GONE);
			params.setMargins(0, DensityUtil.dip2px(this, 50), 0, 0);
		}else{
			liveRecommendTitleBar.setVisibility(View.VISIBLE);
			params.setMargins(0, 0, 0, 0);
		}
		
		// A null packageId makes doInBackground call the recommendation endpoint instead of the
		// package list.
		packageId = intent.getStringExtra("packageId");
		type = intent.getStringExtra("type");
		String title = intent.getStringExtra("title");
		mediaName.setText(title);
	}

	// 单击事件
	@Override
	public void onClick(View v) {
		int vId = v.getId();
		switch (vId) {
		case R.id.newest_img:
			
			// mediaBean is set only when a first page returns at least one item; a tap before that
			// does nothing.
			if (mediaBean == null) {
				break;
			}
			HuanPlayUtils.playVideo(this, mediaBean.url, mediaBean.name);
			
			//向服务器发送数据请求
			new sendUserTask_Add().execute();
			break;
		case R.id.txt_back:
			LogUtil.e(TAG, "this is back !!");
			finish();
			break;
		}

	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// 上拉加载更多
		if(!requestFlag){
			// The page number is raised before the task starts because doInBackground reads the
			// field. For example, after a full page 1, a footer pull requests page 2.
			pageNum++;
			GetVideoListTask getVideoListTask = new GetVideoListTask();
			getVideoListTask.execute();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// 下拉刷新
		if(!requestFlag){
			// Clearing before the request means the first page replaces the old content. The
			// adapter keeps this same list and redraws when onPostExecute notifies it.
			pageNum = 1;
			all_mediaBeans.clear();
			LogUtil.d(TAG, "pull down");
			GetVideoListTask getVideoListTask = new GetVideoListTask();
			getVideoListTask.execute();
		}
		
	}

	@Override
	protected void onStop() {
		super.onStop();
		LogUtil.e(TAG, "onStop");
		// Dropping the adapter makes the next onPostExecute build a new one around the new list.
		gvad = null;
		pageNum = 1;
		if(all_mediaBeans != null){
			all_mediaBeans.clear();
			all_mediaBeans = null;
		}
		System.gc();
		System.runFinalization();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtil.e(TAG, "onDestroy");
	}
	
	class GetVideoListTask extends AsyncTask<String, Void, VideoList> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			requestFlag = true;
		}

		protected VideoList doInBackground(String... arg) {

			VideoImpl videoImpl = new VideoImpl(BFApplication.getContext());
			VideoList dataBean = null;

			try {
				if (packageId == null) {
					// 获取推荐
					dataBean = videoImpl.getVideoRecommendList(pageNum + "", pageSize + "");
				} else {
					// 获取视频列表
					dataBean = videoImpl.getVideoList(packageId, pageNum + "", pageSize + "");
				}
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			}
			// Only a socket timeout is caught, and it yields null. onPostExecute then just ends
			// the refresh animations.
			return dataBean;
		}

		protected void onPostExecute(VideoList result) {
			requestFlag = false;
			// Both refresh indicators are closed because the task does not know which gesture
			// started it.
			mPullToRefreshView.onHeaderRefreshComplete();
			mPullToRefreshView.onFooterRefreshComplete();
			
			if (result != null) {				
				// A non-zero error code shows the server's message and turns load-more off. No
				// items are added.
				if (result.getError() != null && result.getError().getCode() != 0) {
					mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
					MyToast.showMyToast(LiveRecommendActivity.this, result.getError().getInfo());
				} else {
					List<Video> videos = result.getDatas();
					if (videos != null) {
						mediaBeans = BeanUtil.getMediaBean(videos);
						if (mediaBeans != null && mediaBeans.size() > 0) {
							// On page 1 the first converted item becomes the tile and is removed
							// from the grid list. The tile's image, title and duration come from
							// videos.get(0), which assumes BeanUtil keeps the order. A full page
							// of 20 gives one tile and 19 grid cells. Load-more stays on because
							// the size check below counts all 20.
							if (pageNum == 1) {
								//第一个作为大图
								mediaBean = mediaBeans.get(0);
								mediaBeans.remove(0);
								Picasso.with(mContext).load(videos.get(0).getImage()).placeholder(R.drawable.app_default_img).into(newestImg);
								newestText.setText(videos.get(0).getTitle());
								tvDuration.setText(videos.get(0).getDuration());
							}
							
							// The list is null after onStop, so it is created here before the
							// first append.
							if (all_mediaBeans == null) {
								all_mediaBeans = new Vector<MediaBean>();
							}
							for (MediaBean mediaBean : mediaBeans) {
								all_mediaBeans.add(mediaBean);
							}
						}
						newest_area.setVisibility(View.VISIBLE);
						// The first result builds the adapter. Later results only notify it,
						// because it already holds all_mediaBeans.
						if (gvad == null) {
							gvad = new LiveGridViewAdapter(LiveRecommendActivity.this, all_mediaBeans);
							gv_recoCotent.setAdapter(gvad);
						} else {
							gvad.notifyDataSetChanged();
						}
						// A page shorter than pageSize was the last one, so load-more turns off;
						// a full page leaves it on for the next page.
						if (videos.size() < pageSize) {
							mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
						} else {
							mPullToRefreshView.setEnablePullLoadMoreDataStatus(true);
						}

					}

				}
			}

		}
	}	
	
	/**
	 * Reports one play of a live video to the task service. The fixed arguments do not depend on
	 * the tile that was tapped.
	 */
	class sendUserTask_Add extends AsyncTask<Object, Object, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}


		@Override
		protected DataBean doInBackground(Object... params) {

			TaskDao taskDao = new TaskImpl(BFApplication.getContext());
			DataBean dataBean = null;
			try {
				dataBean = taskDao.sendTaskAdd("1", "20", "liveVideo");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return dataBean;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (result != null) {
				tv.huan.bluefriend.dao.impl.response.Error error = ((DataBean) result).getError();
				// An error code of 0 counts as success and is only logged. Nothing on screen
				// changes either way.
				if (error != null && error.getCode() == 0) {
				
					LogUtil.d(TAG, "play video mission ok!");
				}
			}

		}

	}
}
