/*
 * Shows a pageable grid of live videos, either the general recommendation list or the videos of
 * one package, and moves the first item of the first page into a large featured slot above the
 * grid. Startup and both pull gestures run GetVideoListTask. That task fetches the page named by
 * pageNum on a background thread, then on the UI thread fills the featured slot and appends the
 * other items to all_mediaBeans, the list the grid adapter shares. requestFlag stops a refresh
 * gesture from starting a second fetch while one is running. Tapping the featured image plays it
 * and sends a task-add call through TaskDao.
 */
package tv.huan.bluefriend.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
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
import tv.huan.bluefriend.dao.bean.Video;
import tv.huan.bluefriend.dao.impl.response.DataBean;
import tv.huan.bluefriend.dao.impl.response.VideoList;
import tv.huan.bluefriend.utils.BeanUtil;
import tv.huan.bluefriend.utils.LogUtil;
import tv.huan.bluefriend.views.MyToast;
import tv.huan.bluefriend.views.PullToRefreshView;
import tv.huan.player.letv.HuanPlayUtils;
import tv.huan.player.media.MediaBean;
import tv.huan.player.media.PlayerList;

public class LiveRecommendActivity extends Activity implements View.OnClickListener,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener {
	private static final String TAG = LiveRecommendActivity.class.getSimpleName();
	private TextView im_reg_back;
	private ImageButton imgbtn_back1;
	PullToRefreshView mPullToRefreshView;
	LiveGridViewAdapter gvad;
	GridView gv_recoCotent;
	private Context mContext;
	private String packageId;
	private String type;
	private TextView mediaName;
	public PlayerList playerDataList;
	/**
	 * Featured item from page 1, played when the featured image is clicked; it stays null until a
	 * first page with at least one item arrives, and until then the click does nothing.
	 */
	MediaBean mediaBean ;
	List<MediaBean> mediaBeans;
	/**
	 * Every grid item loaded so far across pages; the adapter is built on this same list, so new
	 * pages reach the grid by being appended here and followed by notifyDataSetChanged.
	 */
	List<MediaBean> all_mediaBeans = new Vector<MediaBean>();
	/**
	 * One-based page to request next; header refresh resets it to 1, and footer refresh increments
	 * it before fetching.
	 */
	private int pageNum = 1;
	private int pageSize =20;
	/**
	 * True from a list task's onPreExecute until its onPostExecute, both on the UI thread; the
	 * refresh callbacks check it so only one fetch runs at a time.
	 */
	private boolean requestFlag = false;
	
	private RelativeLayout newest_area;
	private ImageView newestImg;
	private TextView newestText;
	private TextView tvDuration;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_recommend);
		mContext = this;
		
		Intent intent = getIntent();
		// initUI must run first, because initData writes the title into mediaName, which initUI
		// looks up.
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
		im_reg_back = (TextView) findViewById(R.id.txt_back);
		mediaName = (TextView) findViewById(R.id.txt_title);
		im_reg_back.setBackgroundResource(R.drawable.menu_btnback_selector);
		
		newestImg = (ImageView) findViewById(R.id.newest_img);
		newestText = (TextView) findViewById(R.id.newest_text);
		tvDuration = (TextView) findViewById(R.id.tv_duration);
		newest_area = (RelativeLayout) findViewById(R.id.newest_area);
		gv_recoCotent = (GridView) findViewById(R.id.gv_recoCotent);
		im_reg_back.setOnClickListener(this);
		newestImg.setOnClickListener(this);

		mPullToRefreshView = (PullToRefreshView)findViewById(R.id.main_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		// Load-more stays off until a response shows a full page.
		mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
		mPullToRefreshView.setEnablePullTorefresh(true);
	}

	private void initData(Intent intent) {
		// packageId may be absent; GetVideoListTask then asks for the general recommendation list
		// instead of one package's videos.
		packageId = intent.getStringExtra("packageId");
		type = intent.getStringExtra("type");
		String title = intent.getStringExtra("title");
		mediaName.setText(title);
		GetVideoListTask getVideoListTask = new GetVideoListTask();
		getVideoListTask.execute();
	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		switch(vId){
		case R.id.newest_img :
			if(mediaBean == null){
				break;
			}
			HuanPlayUtils.playVideo(LiveRecommendActivity.this, mediaBean.url, mediaBean.name);
			// Sent after playback starts; its result is only logged.
			new sendUserTask_Add().execute(new Object[]{});
			break;
		case R.id.txt_back :
			this.finish();
			break;
		}
	}
	
	class sendUserTask_Add extends AsyncTask<Object,Object,Object>{
		
		@Override
		protected void onPreExecute(){
			super.onPreExecute();
		}
		
		@Override
		protected DataBean doInBackground(Object... params) {
			TaskDao taskDao = new TaskImpl(BFApplication.getContext());
			DataBean dataBean = null;
			try {
				// Fixed arguments; any exception is printed and null is returned, which
				// onPostExecute ignores.
				dataBean = taskDao.sendTask_add("1", "20", "liveVideo");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return dataBean;
		}
		
		@Override
		protected void onPostExecute(Object result){
			super.onPostExecute(result);
			if(result != null){
				tv.huan.bluefriend.dao.impl.response.Error error = ((DataBean)result).getError();
				// Success is logged only when the server reports code 0; a null error or any other
				// code is dropped without notice.
				if(error != null && error.getCode() == 0){
					LogUtil.d(TAG, "play video mission ok!");
				}
			}
		}
	
	}
	
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {//加载更多
		if(!requestFlag){
			// Bumped before the fetch so that the task reads the next page.
			pageNum ++;
			GetVideoListTask getVideoListTask = new GetVideoListTask();
			getVideoListTask.execute();
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {//下拉刷新
		if(!requestFlag)
		{
			pageNum = 1;
			// Cleared before the fetch so that page 1 rebuilds the featured slot and the grid from
			// scratch when the response arrives.
			all_mediaBeans.clear();
			LogUtil.d(TAG, "pull down");
			GetVideoListTask getVideoListTask = new GetVideoListTask();
			getVideoListTask.execute();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	class GetVideoListTask extends AsyncTask<String,Void,VideoList>{

		@Override
		protected void onPreExecute(){
			super.onPreExecute();
			requestFlag = true;
		}
		
		@Override
		protected VideoList doInBackground(String... arg) {
			VideoImpl videoImpl = new VideoImpl(BFApplication.getContext());
			VideoList dataBean = null;
			try {
				LogUtil.e(TAG, "GetVideoListTask packageId" + packageId);
				// pageNum and packageId are read here on the background thread; requestFlag stops
				// the refresh callbacks from changing pageNum in the meantime.
				if (packageId == null) {
					dataBean = videoImpl.getVideoRecommendList(pageNum + "", "" + pageSize);
				} else {
					dataBean = videoImpl.getVideoList(packageId, pageNum + "",
							"" + pageSize);
				}
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			}
			return dataBean;
		}
		
		@Override
		protected void onPostExecute(VideoList result){
			requestFlag = false;
			// Both indicators are closed on every outcome, including a null result, so a failed
			// fetch does not leave the view spinning.
			mPullToRefreshView.onHeaderRefreshComplete();
			mPullToRefreshView.onFooterRefreshComplete();
			if(result != null){
				// A non-zero error code turns load-more off and shows the server's message; the
				// featured slot and grid keep what they had.
				if(result.getError() != null && result.getError().getCode() != 0){
					mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
					MyToast.showMyToast(LiveRecommendActivity.this, result.getError().getInfo());
				}else{
					List<Video> videos = result.getDatas();
					if(videos != null){
						mediaBeans = BeanUtil.getMediaBean(videos);
						if(mediaBeans != null && mediaBeans.size() > 0){
							// On page 1 the first converted item becomes the featured one and
							// leaves the grid batch. A full page of 20 gives 1 featured and 19
							// grid items, and a following page of 7 brings the grid to 26.
							if(pageNum == 1){
								mediaBean = mediaBeans.get(0);
								mediaBeans.remove(0);
								Picasso.with(mContext).load(videos.get(0).getImage()).placeholder(R.drawable.app_default_img).into(newestImg); 
								newestText.setText(videos.get(0).getTitle());
								// An episode label is preferred; when it is null or empty the
								// duration is shown instead.
								if(videos.get(0).getEpisode() != null && !videos.get(0).getEpisode().equals("")){
									tvDuration.setText(videos.get(0).getEpisode());
								}else{
									tvDuration.setText(videos.get(0).getDuration());
								}
							}
							for (MediaBean mediaBean : mediaBeans) {
								all_mediaBeans.add(mediaBean);
							}
						}
						// Shown once any response with a data list arrives, even an empty one.
						newest_area.setVisibility(View.VISIBLE);
						// The adapter is created once over all_mediaBeans; later pages only notify
						// it.
						if(gvad ==null)
						{
							gvad = new LiveGridViewAdapter(LiveRecommendActivity.this, all_mediaBeans);
							gv_recoCotent.setAdapter(gvad);
							
						}
						else
						{
							gvad.notifyDataSetChanged();
						}
						// Compares the size of the last page as returned by the server, so a
						// full page keeps load-more on even after page 1 gives one item away.
						if(videos.size() < pageSize){
							mPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
						}else{
							mPullToRefreshView.setEnablePullLoadMoreDataStatus(true);
						}
					}
				}
			}
		}
	}
}
