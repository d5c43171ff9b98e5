/*
 * Builds a video home screen from a looping banner carousel of recommended items, up to five
 * category sections of video grids and an optional ad strip, all filled by AsyncTasks whose
 * results are applied on the UI thread. The recommend list loads first, from onResume when the
 * pager has no adapter or from pull-to-refresh. Only when that list is non-null does it start the
 * category load. The ad is fetched in onCreate and again on each refresh. Clicks on the ad, the
 * section title bars or the hot tile open detail, list, web or playback screens, and two back
 * presses less than three seconds apart exit.
 */
package tv.huan.bluefriend.ui.videos;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.net.SocketTimeoutException;
import java.sql.Date;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Vector;

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.R;
import tv.huan.bluefriend.adapter.LiveGridViewAdapter;
import tv.huan.bluefriend.adapter.auto.ImagePagerAdapter;
import tv.huan.bluefriend.dao.base.TaskDao;
import tv.huan.bluefriend.dao.base.VideoDao;
import tv.huan.bluefriend.dao.base.impl.TaskImpl;
import tv.huan.bluefriend.dao.base.impl.VideoImpl;
import tv.huan.bluefriend.dao.impl.response.DataBean;
import tv.huan.bluefriend.dao.impl.response.HomeBannerAdBean;
import tv.huan.bluefriend.dao.impl.response.HomeBannerAdList;
import tv.huan.bluefriend.dao.impl.response.Video;
import tv.huan.bluefriend.dao.impl.response.VideoHomeCategoryBean;
import tv.huan.bluefriend.dao.impl.response.VideoHomeCategoryList;
import tv.huan.bluefriend.dao.impl.response.VideoHomeRecommendBean;
import tv.huan.bluefriend.dao.impl.response.VideoHomeRecommendList;
import tv.huan.bluefriend.jpush.MyReceiver;
import tv.huan.bluefriend.ui.BaseActivity;
import tv.huan.bluefriend.ui.WebViewActivity;
import tv.huan.bluefriend.ui.miblog.MicroBlogDetail;
import tv.huan.bluefriend.utils.BeanUtil;
import tv.huan.bluefriend.utils.ListUtils;
import tv.huan.bluefriend.utils.LogUtil;
import tv.huan.bluefriend.views.PullToRefreshView;
import tv.huan.bluefriend.views.autoscrollviewpager.AutoScrollViewPager;
import tv.huan.player.letv.HuanPlayUtils;
import tv.huan.player.media.MediaBean;

/**
 * 视频》》首页
 * @ClassName: VideosHomeActivity 
 *
 */
public class VideosHomeActivity extends BaseActivity implements 
PullToRefreshView.OnHeaderRefreshListener,Handler.Callback {
	private static final String TAG = VideosHomeActivity.class.getSimpleName();
	private Context context = null;
	private LoadHomeCategoryListTask loadHomeCategoryListTask;
	private LoadHomeRecommendListTask loadHomeRecommentListTask;
	
	private PullToRefreshView videosPullToRefreshView;
	
	private ViewGroup indicatorViewGroup;
	private AutoScrollViewPager videosHomeAutoScrollViewPager;
	private TextView currentItemContent;
	private TextView currentItemDuring;
	
	private Vector<VideoHomeCategoryBean> videoHomeCategoryVector;
	
	private View videosHomeDaliyFocus; //每日焦点
	private RelativeLayout dfTitlebar;
	private TextView dfTitle;
	private GridView dfGridView;
	private LiveGridViewAdapter dfAdapter;
	
	private View videosHomeHot; //今日热点
	private RelativeLayout hhTitlebar;
	private TextView hhTitle;
	private RelativeLayout view;
	private ImageView hhVHRTop;
	private TextView hhVHRTopDuring;
	private TextView hhVHRTopTitle;
	private GridView hhGridView;
	private LiveGridViewAdapter hhAdapter;
	
	private View videosHomeBlueVariety; //超块蓝精灵
	private RelativeLayout bvTitlebar;
	private TextView bvTitle;
	private GridView bvGridView;
	private LiveGridViewAdapter bvAdapter;
	
	private View videosHomeBlueTheatre; //微块蓝精灵
	private RelativeLayout btTitlebar;
	private TextView btTitle;
	private GridView btGridView;
	private LiveGridViewAdapter btAdapter;
	
	private View videosHomeBlueNews;   //蓝皮新闻
	private RelativeLayout bnTitlebar;
	private TextView bnTitle;
	private GridView bnGridView;
	private LiveGridViewAdapter bnAdapter;
	
	private  RelativeLayout advertise;             //  广告条
	private  TextView videosHomeAdTitle;
	private  TextView videosHomeAdDetails;
	private  ImageView videosHomeAdImage;
	private  HomeBannerAdBean ap;
	/**
	 * Result of Caledar's comparison of now against the ad end time. A positive value means the ad
	 * has expired, so both the ad task and the ad click hide the strip.
	 */
	private  int resulttime = 0;
	private  int resulttime1 = 0;
	
	/**
	 * Screen size in pixels, filled by Display() in onCreate.
	 */
	private int  heightVH;                 //屏幕高和宽
	private int  widthVH;
	
	int backNum=0;
	/**
	 * Time of the last back press that showed the exit toast. It starts at 0, so the first back
	 * press always yields a huge interval and shows the toast.
	 */
	long lasttime = 0;
	private ApTask aptask;
	/**
	 * The package manager and the MyReceiver component are kept so JpushTask can enable or disable
	 * that receiver off the UI thread.
	 */
	PackageManager pm;
	ComponentName receiver;

	/**
	 * The video shown in the hot section's large tile, set by the category task and read later by
	 * the tile's click listener.
	 */
	private Video hhVideoBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videos_home_layout);
		
		// The order of the calls below matters. Views must be bound before listeners attach to
		// them, and initResources creates imageUrlList before any recommend result can add to it.
		// The recommend list itself is not started here; onResume starts it because the pager has
		// no adapter yet.
		context = VideosHomeActivity.this;
		receiver = new ComponentName(VideosHomeActivity.this,MyReceiver.class);
	    pm = getPackageManager();
		findViewById();
		Display();
		setListener();
		initResources();
		aptask = new ApTask();
        aptask.execute();
	}
	
	/**
	 * 比较当前时间与广告结束时间，结果存入resulttime
	 * 0 等于结束时间
	 * 1 晚于结束时间
	 * -1 早于结束时间
	 */
	private void Caledar() {
		// Formats the current time to a string and parses it back with the same pattern, which
		// drops milliseconds so both calendars compare at whole-second precision. ap must be
		// non-null here. If a parse fails, the stack trace is printed and that calendar keeps the
		// instant from getInstance.
		SimpleDateFormat sDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		java.sql.Date curDate = new Date(System.currentTimeMillis());
		String date = sDateFormat.format(curDate);
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		/* 判断结束时间与现在时间大小*/
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		String endtime = ap.getEndTime();
		try {
			c1.setTime(df.parse(date));
			c2.setTime(df.parse(endtime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		resulttime = c1.compareTo(c2);
	}
	
	/**
	 * 获取屏幕高和宽
	 */
	private void Display() {
		// Display.getSize reports the size of the current window area in pixels.
		Display display =getWindowManager().getDefaultDisplay();
		 Point size = new Point();
		 display.getSize(size);
		 widthVH = size.x;
		 heightVH = size.y;
		 
	}
	
	@Override
	protected void findViewById() {
		
		videosPullToRefreshView = (PullToRefreshView) this.findViewById(R.id.videos_pull_refresh_view);
		
		//顶部推荐资料库
		indicatorViewGroup = (ViewGroup)findViewById(R.id.home_recommend_view_group);
		videosHomeAutoScrollViewPager = (AutoScrollViewPager) this.findViewById(R.id.view_pager);
		currentItemContent	= (TextView)this.findViewById(R.id.videos_home_recommend_current_content);
		currentItemDuring	= (TextView)this.findViewById(R.id.videos_home_recommend_current_view_during);

		//每日焦点
		videosHomeDaliyFocus	= this.findViewById(R.id.videos_home_type_daily_focus);
		dfTitlebar				= (RelativeLayout) videosHomeDaliyFocus.findViewById(R.id.videos_category_title_bar);
		dfTitle 				= (TextView) videosHomeDaliyFocus.findViewById(R.id.videos_category_title);
		dfGridView				= (GridView) videosHomeDaliyFocus.findViewById(R.id.videos_category_gv);
		
		//今日热点
		videosHomeHot			= this.findViewById(R.id.videos_home_type_hot);
		// Only the hot section shows the large top tile and its title; the other sections leave
		// them in their default state.
		view  = (RelativeLayout) videosHomeHot.findViewById(R.id.videos_category_big);
		view.setVisibility(View.VISIBLE);
		hhTitlebar 				= (RelativeLayout) videosHomeHot.findViewById(R.id.videos_category_title_bar);
		hhTitle					= (TextView) videosHomeHot.findViewById(R.id.videos_category_title);
		hhVHRTop 				= (ImageView)videosHomeHot.findViewById(R.id.videos_category_big_show);
		hhVHRTopDuring			= (TextView)videosHomeHot.findViewById(R.id.videos_category_big_show_during);
		hhVHRTopTitle			= (TextView)videosHomeHot.findViewById(R.id.videos_category_big_title);
		hhVHRTopTitle.setVisibility(View.VISIBLE);
		hhGridView				= (GridView) videosHomeHot.findViewById(R.id.videos_category_gv);
		//超级蓝精灵
		videosHomeBlueVariety	= this.findViewById(R.id.videos_home_type_blue_variety);
		bvTitlebar				= (RelativeLayout) videosHomeBlueVariety.findViewById(R.id.videos_category_title_bar);
		bvTitle 				= (TextView) videosHomeBlueVariety.findViewById(R.id.videos_category_title);
		bvGridView				= (GridView) videosHomeBlueVariety.findViewById(R.id.videos_category_gv);

		//微块蓝精灵
		videosHomeBlueTheatre	= this.findViewById(R.id.videos_home_type_blue_theatre);
		btTitlebar				= (RelativeLayout) videosHomeBlueTheatre.findViewById(R.id.videos_category_title_bar);
		btTitle 				= (TextView) videosHomeBlueTheatre.findViewById(R.id.videos_category_title);
		btGridView				= (GridView) videosHomeBlueTheatre.findViewById(R.id.videos_category_gv);
		
		//蓝皮新闻
		videosHomeBlueNews		= this.findViewById(R.id.videos_home_type_blue_news);
		bnTitlebar				= (RelativeLayout) videosHomeBlueNews.findViewById(R.id.videos_category_title_bar);
		bnTitle 				= (TextView) videosHomeBlueNews.findViewById(R.id.videos_category_title);
		bnGridView				= (GridView) videosHomeBlueNews.findViewById(R.id.videos_category_gv);
		
		//广告条
		advertise               = (RelativeLayout)findViewById(R.id.videos_home_advertise);
		// The ad strip stays hidden until ApTask returns an ad whose end time has not passed.
		advertise.setVisibility(View.GONE);
		videosHomeAdTitle        = (TextView)findViewById(R.id.videos_home_advertise_title);
		videosHomeAdDetails      = (TextView)findViewById(R.id.videos_home_advertise_details);
		videosHomeAdImage       = (ImageView)findViewById(R.id.videos_home_advertise_image);
		
	}

	@Override
	protected void setListener() {
		videosPullToRefreshView.setOnHeaderRefreshListener(this);
		// Pull-up loading is disabled and pull-down refresh is enabled, so onHeaderRefresh is the
		// only refresh path.
		videosPullToRefreshView.setEnablePullLoadMoreDataStatus(false);
		videosPullToRefreshView.setEnablePullTorefresh(true);
		
		advertise.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The extra parameter means different things by content type. It is a blog id for
				// Blog, the play target for Video and the base URL for Web.
				String type = ap.getTypeExtraParam();
				Caledar();
				// The end time is checked again at click time, so an ad that expires while on
				// screen is hidden with a toast instead of opening.
				if(resulttime>0){
					advertise.setVisibility(View.GONE);
					Toast.makeText(context,R.string.banner_end, Toast.LENGTH_SHORT).show();;
				}else if(resulttime==0||resulttime<1){
					if(ap.getContent_type().equals("Blog")){
						Intent intent = new Intent(context,MicroBlogDetail.class);
						intent.putExtra("blogId", type);
						context.startActivity(intent);
					}else if(ap.getContent_type().equals("Video")){
						HuanPlayUtils.playVideo(context, type, "");
						new sendUserTask_Add().execute();
					}else if(ap.getContent_type().equals("Web")){
						// Appends the user name as a query parameter. A value of /promo becomes
						// /promo?username= followed by the name, and this assumes the URL has no
						// query of its own.
						type=type+"?username"+"="+BFApplication.getUsername();
						//视频web广告
						Intent i = new Intent(context, WebViewActivity.class);
						i.putExtra("url", type);
						i.putExtra("title", ap.getWebTitle());
						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(i);
			        }
				}
			}
		});
		
		// Title bars map to category indices 1 to 4. The daily-focus section at index 0 has no
		// handler, and its more marker is hidden in initResources.
		hhTitlebar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startMoreCategory(1);
			}
		});
		bvTitlebar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startMoreCategory(2);
			}
		});
		btTitlebar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startMoreCategory(3);
			}
		});
		bnTitlebar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startMoreCategory(4);
			}
		});
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		LogUtil.d(TAG, "video pull down");
		// A refresh reloads the recommend list, which in turn reloads the categories, and fetches
		// the ad again. onHeaderRefreshComplete is called when the recommend task finishes.
		loadHomeRecommentListTask = new LoadHomeRecommendListTask();
		loadHomeRecommentListTask.execute();
		aptask = new ApTask();
        aptask.execute();
	}

	/**
	 * The index must match the order used in LoadHomeCategoryListTask, where 1 is hot, 2 is
	 * variety, 3 is theatre and 4 is news. Nothing opens if fewer categories were loaded.
	 */
	public void startMoreCategory(int index){
		if(videoHomeCategoryVector != null && index < videoHomeCategoryVector.size()){
			VideoHomeCategoryBean vhCategoryBean = videoHomeCategoryVector.get(index);
			if(vhCategoryBean != null){
				String id = videoHomeCategoryVector.get(index).getId();
				String title = videoHomeCategoryVector.get(index).getTitle();
				Intent intent;
				// A category with no id whose title matches the variety string opens the variety
				// screen. Every other category opens the recommend list for its package id.
				if(id == null && getString(R.string.blue_variety).equals(title)){
					intent = new Intent(context, LiveVarietyActivity.class);
					intent.putExtra("type", "variety");
					intent.putExtra("title", title);
					intent.putExtra("from", "videos");
				}else{
					intent = new Intent(context, LiveRecommendActivity.class);
					intent.putExtra("packageId", id);
					intent.putExtra("title", title);
					intent.putExtra("type", "1");
					intent.putExtra("from", "videos");
				}
				context.startActivity(intent);
			}
		}
	}
	
	@Override
	protected void processBiz() {
		
	}

	@Override
	protected void initResources() {
		// Hides the more marker only in the daily-focus section, which has no title-bar click
		// handler.
		dfTitlebar.findViewById(R.id.videos_category_more).setVisibility(View.INVISIBLE);
		imageUrlList = new ArrayList<VideoHomeRecommendBean>();
	}

	@Override
	public void onClick(View v) {
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			LogUtil.d(TAG, "onConfigurationChanged ORIENTATION_LANDSCAPE");
		} else {
			LogUtil.d(TAG, "onConfigurationChanged ORIENTATION_PORTRAIT");
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event) {
		LogUtil.e(TAG, "onKeyDown() enter...");
		boolean result = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			long curtime = System.currentTimeMillis();
			// Integer division truncates to whole seconds. A second press 2999 ms after the toast
			// gives 2 and exits, while one at 3000 ms gives 3 and shows the toast again.
			long quittime = (curtime - lasttime) / 1000;
			if (quittime > 2) {
				Toast.makeText(context,R.string.quit_again, Toast.LENGTH_LONG).show();
				lasttime = System.currentTimeMillis();
				return true;
			} else {
				// After finish(), control falls through to super.onKeyDown, which also receives
				// the back key.
				finish();
			}
		}
		result = super.onKeyDown(keyCode, event);
		return result;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
		// The carousel is stopped while the screen is paused and restarted in onResume.
		videosHomeAutoScrollViewPager.stopAutoScroll();//暂停轮播
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		
		LogUtil.e(TAG, "this onResume");
		
		// A missing adapter means no recommend list has loaded yet, so it is fetched. Otherwise
		// only the carousel resumes.
		if(videosHomeAutoScrollViewPager == null || videosHomeAutoScrollViewPager.getAdapter() == null){
			loadHomeRecommentListTask = new LoadHomeRecommendListTask();
			loadHomeRecommentListTask.execute();
		}else{
			videosHomeAutoScrollViewPager.startAutoScroll();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	// -----------------------------------------------------------------------
	class sendUserTask_Add extends AsyncTask<Object, Object, Object> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected DataBean doInBackground(Object... params) {
			// Reports a play event to the task service with fixed arguments. The returned bean is
			// not used, and any exception is only printed.
			TaskDao taskDao = new TaskImpl(BFApplication.getContext());
			DataBean dataBean = null;
			try {
				dataBean = taskDao.sendTaskAdd("1", "20", "liveVideo");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return dataBean;
		}
	}
	
	class ApTask extends AsyncTask<View, String, HomeBannerAdList> {
		@Override
		protected HomeBannerAdList doInBackground(View... params) {
			VideoImpl videoDAO = new VideoImpl(context);
			HomeBannerAdList videohometask = null;
			try {
				// Only a SocketTimeoutException is caught here, in which case null is returned and
				// onPostExecute leaves the strip as it was.
				videohometask = videoDAO.getBannerAdBean();
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			}
			return videohometask;
		}
		@Override
		protected void onPostExecute(HomeBannerAdList result) {
			if (result != null) {
				ap = result.getData();
				if(ap!=null){
				    Caledar();
				    // Only an ad that is still running fills the strip with its title and content;
				    // the image view is left unchanged.
				    if(resulttime>0){
						advertise.setVisibility(View.GONE);
					}else{
					 advertise.setVisibility(View.VISIBLE);
					 videosHomeAdTitle.setText(ap.getTitle());
					 videosHomeAdDetails.setText(ap.getContent());
					}
				}else if(ap==null){
					advertise.setVisibility(View.GONE);
				}
			}
		}

	}
	
	@Override
	public boolean handleMessage(Message msg) {
		// Message 3 starts JpushTask with 0, which disables the push receiver. Returning false
		// lets the message fall through to any other handling.
		switch (msg.what) {
		case 3:
			JpushTask jpushTask = new JpushTask();
			jpushTask.execute(0);
			break;
		}
		return false;
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return super.onKeyUp(keyCode, event);
	}
	
	/**
	 * Holds the banner beans shown by the carousel. It is created in initResources and refilled
	 * from the recommend vector on each successful load.
	 */
	private List<VideoHomeRecommendBean> imageUrlList;
	class LoadHomeRecommendListTask extends AsyncTask<Void, String, VideoHomeRecommendList> {
		@Override
		protected VideoHomeRecommendList doInBackground(Void... params) {
			VideoDao videoDAO = new VideoImpl(context);
			VideoHomeRecommendList videoHomeRecommendList = null;
			try {
				videoHomeRecommendList = videoDAO.getHomeVideoRecommendList();
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
				return videoHomeRecommendList;
			}
			if (videoHomeRecommendList != null) {
				// publishProgress runs onProgressUpdate on the UI thread, which is how the
				// category load starts only after recommend data has arrived. The published
				// datetime is not used there.
				publishProgress(videoHomeRecommendList.getDatetime());
			}
			return videoHomeRecommendList;
		}

		@Override
		protected void onProgressUpdate(String... values) {
			String s = values[0];
			loadHomeCategoryListTask = new LoadHomeCategoryListTask();
			loadHomeCategoryListTask.execute();
		}

		@Override
		protected void onPostExecute(VideoHomeRecommendList result) {
			// The refresh header is closed whether or not data arrived, so a failed load does not
			// leave the spinner running.
			videosPullToRefreshView.onHeaderRefreshComplete();

			if (result != null) {
				if (videoHomeRecommendVector != null) {
					videoHomeRecommendVector.clear();
				}
				videoHomeRecommendVector = result.getDatas();
				
				if (videoHomeRecommendVector != null) {
					int size = videoHomeRecommendVector.size();
					
					if(imageUrlList != null){
						imageUrlList.clear();
					}
					
					for (int i = 0; i < size; i++) {
						VideoHomeRecommendBean recommend = videoHomeRecommendVector.get(i);
						// Copies every recommend bean into imageUrlList. The indicators are then
						// rebuilt to the same count before the adapter is set, so setCurrrentItem
						// can index both together.
						imageUrlList.add(recommend);
						
					}
					
					initIndicatorView(size);
					setAutoScrollStart();
					
				}
			}
		}
	}
	
	private void setAutoScrollStart() {
		// The adapter is told to loop without end, so page positions keep growing past the banner
		// count, and setCurrrentItem reduces them modulo the list size.
		videosHomeAutoScrollViewPager.setAdapter(new ImagePagerAdapter(this, imageUrlList).setInfiniteLoop(true));
	    videosHomeAutoScrollViewPager.setOnClickListener(this);
    	videosHomeAutoScrollViewPager.setOnPageChangeListener(new MyOnPageChangeListener());
    	// Computes a page index that is a multiple of the banner count, e.g. 5 banners gives
    	// 1073741820, which maps to banner 0. The value is unused. An empty list stops the
    	// carousel and skips the rest.
    	if (ListUtils.getSize(imageUrlList) == 0) {
    		videosHomeAutoScrollViewPager.stopAutoScroll();
    		return;
    	}
    	int i = Integer.MAX_VALUE / 2 - (Integer.MAX_VALUE / 2) % ListUtils.getSize(imageUrlList);
    	
    	// Pages advance every 3000 ms. Moving to item 1 right after the listener is set changes
    	// the selected page.
    	videosHomeAutoScrollViewPager.setInterval(3000);
    	videosHomeAutoScrollViewPager.startAutoScroll();
    	videosHomeAutoScrollViewPager.setCurrentItem(1);
	}

	/**
	 * The latest recommend list from the server. setCurrrentItem reads the shown banner's content
	 * and time from it.
	 */
	private Vector<VideoHomeRecommendBean> videoHomeRecommendVector;
	/**
	 * Indicator dots, one per banner, rebuilt by initIndicatorView on each load.
	 */
	private Button[] mImageViews;
	
	
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageSelected(int position) {
			setCurrrentItem(position);
		}
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}
		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

		}
	}
	
	private void setCurrrentItem(int currentItem) {
		// Maps a looping page position to a 1-based banner number. With 5 banners, page 1073741822
		// gives 1073741822 % 5 = 2 and position 3, so the third dot is highlighted and vector
		// index 2 supplies the text.
		int position = (currentItem) % ListUtils.getSize(imageUrlList) + 1;

		if(position > imageUrlList.size()){
			position = 1;
		}
		
		for (int i = 0; i < mImageViews.length; i++) {
			if (i == position - 1) {
				mImageViews[i].setBackgroundResource(R.drawable.indicator_focus_on);
			} else {
				mImageViews[i].setBackgroundResource(R.drawable.indicator_focus_off);
			}
		}

		// position is 1-based, so the bean comes from index position - 1, the same index as the
		// highlighted dot.
		VideoHomeRecommendBean videoHomeRecommend = videoHomeRecommendVector.get(position - 1);
		currentItemContent.setText(videoHomeRecommend.getContent());
		
		String duringText = videoHomeRecommend.getTime();
		currentItemDuring.setText(duringText);
	}
	
	private void initIndicatorView(int len) {
		mImageViews = new Button[len];
		if(indicatorViewGroup != null){
			// Clears dots from a previous load so that repeated refreshes do not stack them.
			indicatorViewGroup.removeAllViews();
		}
		
		int width = BFApplication.getWidthPixels(BFApplication.getDisplayMetrics());
		int xParam = 15;
		int xPadding = 20;
		// Screens at least 1080 pixels wide get 30-pixel dots with 15-pixel side margins. Narrower
		// screens get 15-pixel dots with 20-pixel margins.
		if(width >= 1080){
			xParam = 30;
			xPadding = 15;
		}
		for (int i = 0; i < len; i++) { // 循环加入指示器数组
			Button mImageView = new Button(this);
	        mImageView.setWidth(xParam);
	        mImageView.setHeight(xParam);
	        
	        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(xParam,xParam);
	        lp.setMargins(xPadding, 0, xPadding, 0);
	        
	        mImageView.setLayoutParams(lp);
	        
	        // The first dot starts highlighted, matching banner 0 until a page change updates it.
	        if(i == 0){
	        	mImageView.setBackgroundResource(R.drawable.indicator_focus_on);
	        }else{
	        	mImageView.setBackgroundResource(R.drawable.indicator_focus_off);
	        }
			
			mImageViews[i] = mImageView;
			indicatorViewGroup.addView(mImageViews[i]);
		}
	}
	
	class LoadHomeCategoryListTask extends AsyncTask<Void, String, VideoHomeCategoryList> {

		@Override
		protected VideoHomeCategoryList doInBackground(Void... params) {
			VideoDao videoDAO = new VideoImpl(context);
			VideoHomeCategoryList videoHomeCategoryList = null;
			try {
				videoHomeCategoryList = videoDAO.getVideosHomeCategoryList();
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			}
			return videoHomeCategoryList;

		}

		@Override
		protected void onPostExecute(VideoHomeCategoryList result) {
			if (result != null) {
				videoHomeCategoryVector = result.getDatas();
				if (videoHomeCategoryVector != null) {
					int size = videoHomeCategoryVector.size();
					// Categories fill the sections by list position: 0 is daily focus, 1 hot, 2
					// variety, 3 theatre and 4 news. Extra entries are ignored, and missing ones
					// leave their sections empty.
					for (int i = 0; i < size; i++) {
						VideoHomeCategoryBean categoryBean = videoHomeCategoryVector.get(i);
						switch (i) {
						case 0:
							dfTitle.setText(categoryBean.getTitle());
							dfAdapter = new LiveGridViewAdapter(context, getAdapterMediaList(categoryBean.getVideos()));
							dfGridView.setAdapter(dfAdapter);
							break;
						case 1:
							hhTitle.setText(categoryBean.getTitle());
							// Takes the first video of category 1 out of its list to show as the
							// large tile. The grid below then gets the remaining videos. The
							// tile is skipped if the category has no videos.
							if (!categoryBean.getVideos().isEmpty()) {
							hhVideoBean = categoryBean.getVideos().remove(0);
							hhVHRTopDuring.setText(hhVideoBean.getDuration());
							Picasso.with(context).load(hhVideoBean.getImage()).placeholder(R.drawable.app_default_img).into(hhVHRTop);
							hhVHRTopTitle.setText(hhVideoBean.getTitle());
							hhVHRTop.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// hhVideoBean is read when the tile is clicked, so the tile
									// plays the video stored by the most recent load.
									HuanPlayUtils.playVideo(context, hhVideoBean.getUrl(), hhVideoBean.getTitle());
									new sendUserTask_Add().execute();
								}
							});
							}
							hhAdapter = new LiveGridViewAdapter(context, getAdapterMediaList(categoryBean.getVideos()));
							hhGridView.setAdapter(hhAdapter);
							break;
						case 2:
							bvTitle.setText(categoryBean.getTitle());
							bvAdapter = new LiveGridViewAdapter(context, getAdapterMediaList(categoryBean.getVideos()));
							bvGridView.setAdapter(bvAdapter);
							break;
						case 3:
							btTitle.setText(categoryBean.getTitle());
							btAdapter = new LiveGridViewAdapter(context, getAdapterMediaList(categoryBean.getVideos()));
							btGridView.setAdapter(btAdapter);
							break;
						case 4:
							bnTitle.setText(categoryBean.getTitle());
							bnAdapter = new LiveGridViewAdapter(context, getAdapterMediaList(categoryBean.getVideos()));
							bnGridView.setAdapter(bnAdapter);
							break;
						default:
							break;
						}
					}
					
                    // Focus moves to the carousel after the sections are filled, so key navigation
                    // starts at the banners.
                    videosHomeAutoScrollViewPager.setFocusable(true);
                    videosHomeAutoScrollViewPager.setFocusableInTouchMode(true);
                    videosHomeAutoScrollViewPager.requestFocus();
				}
			}
		}

	}
	/**
	 * Converts the videos with BeanUtil and keeps at most the first four. With 7 videos it returns
	 * 4, with 2 it returns 2, and a null or empty conversion returns an empty list, never null.
	 */
	private List<MediaBean> getAdapterMediaList(List<Video> videos) {
		List<MediaBean> mediaBeans;
		List<MediaBean> all_mediaBeans = new Vector<MediaBean>();
		mediaBeans = BeanUtil.getVideoHomeMediaBean(videos);
		if(mediaBeans != null && mediaBeans.size() > 0){
			// 最多取前4个
			for(int i = 0 ; i < 4 && i < mediaBeans.size() ; i++){
				all_mediaBeans.add(mediaBeans.get(i));
			}
			return all_mediaBeans;
		}else{
			return all_mediaBeans;
		}
		
	}
	
	class JpushTask extends AsyncTask<Integer, Void, Void> {
        @Override
        protected Void doInBackground(Integer... arg0) {
            // An argument of 0 disables the MyReceiver component and any other value enables it.
            // DONT_KILL_APP keeps the app's process running when the state changes.
            if (arg0[0] == 0) {
                // 关闭广播接收器
                pm.setComponentEnabledSetting(receiver, 
                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                        PackageManager.DONT_KILL_APP);
            } else {
                // 打开广播接收器
                pm.setComponentEnabledSetting(receiver, 
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP);
            }
            return null;
            
        }
        @Override
        protected void onPostExecute(Void result) {
        }
}
}
