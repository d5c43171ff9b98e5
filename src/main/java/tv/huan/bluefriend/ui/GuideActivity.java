/*
 * Runs the app's main screen as an ActivityGroup: a bottom TabView picks a tab, the tab's child
 * activity is started through the LocalActivityManager, and its decor view is placed in a
 * ViewFlipper container, with tab views kept in the static viewCache array. A sliding side menu,
 * opened from the title bar, shows one of two lists: video menus for tab 0 or VIP users for tab 1.
 * Each list is loaded by an AsyncTask on first open and reused afterwards, and picking an entry
 * swaps the container's contents for a child activity or a cached view. At creation it also
 * registers the user's alias with the JPush push service through SetTagTask, retrying some
 * failures through mHandler, and plays a video passed in the launching intent. Static isActive
 * fields record which lifecycle callbacks ran last.
 */
package tv.huan.bluefriend.ui;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;
import cn.jpush.api.push.PushResult;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import java.net.SocketTimeoutException;
import java.util.Set;
import java.util.Vector;

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.R;
import tv.huan.bluefriend.adapter.SubscribeAdapter;
import tv.huan.bluefriend.dao.base.MicroBlogDao;
import tv.huan.bluefriend.dao.base.VideoDao;
import tv.huan.bluefriend.dao.base.impl.MicroBlogImpl;
import tv.huan.bluefriend.dao.base.impl.VideoImpl;
import tv.huan.bluefriend.dao.impl.response.DataBean;
import tv.huan.bluefriend.dao.impl.response.UserVip;
import tv.huan.bluefriend.dao.impl.response.VideoMenu;
import tv.huan.bluefriend.dao.impl.response.VideoMenuList;
import tv.huan.bluefriend.ui.hotkey.MenuDialogActivity;
import tv.huan.bluefriend.ui.miblog.MicroblogDetailList;
import tv.huan.bluefriend.ui.tribe.TribeMainActivity;
import tv.huan.bluefriend.ui.user.UserProfileActivitiy;
import tv.huan.bluefriend.ui.videos.AiringActivity;
import tv.huan.bluefriend.ui.videos.LiveRecommendActivity;
import tv.huan.bluefriend.ui.videos.VideosHomeActivity;
import tv.huan.bluefriend.views.SlidingMenu;
import tv.huan.bluefriend.views.TabView;
import tv.huan.player.letv.HuanPlayUtils;

/**
 * Acts as both the tab listener and the click listener for the title bar's two buttons (txt_back
 * and txt_set).
 */
public class GuideActivity extends ActivityGroup implements TabView.OnTabChangeListener,
		android.view.View.OnClickListener {
	public static final String TAG = GuideActivity.class.getSimpleName();
	/**
	 * Indexed by tab index 0 to 4 and reallocated in every onCreate. Slots hold decor views of
	 * started child activities; slots 0 and 1 are also restored when a side-menu "all" entry is
	 * picked.
	 */
	public static View[] viewCache = null;
	/**
	 * isActive is "1" after onStart and onDestroy and "2" after onStop; isActive1 is "1" after
	 * onStart and onDestroy and "2" after onResume. The numbered ones below get fixed markers in
	 * single callbacks, and isActive5 moves from "5" in onResume to "6" in onPause.
	 */
	public static String isActive = "1";
	public static String isActive1 = "1";
	public static String isActive2;
	public static String isActive3; // onDestroy
	public static String isActive4;
	public static String isActive5;
	public static String isActive6;
	public static boolean s;
	private SlidingMenu mMenu;
	private View slidingMenuTitleBar;
	private View slidingMenuLayout;
	private Context context;
	/**
	 * Points to the most recently created instance, assigned in onCreate.
	 */
	public static GuideActivity guidpage;
	/** 顶部 ----- Start ------ **/
	private TextView menuBack;
	private TextView menuTitle;
	private TextView menuSet;
	private ViewFlipper container;
	/**
	 * Holds values 0 to 4, matching the tags handled in onTabChange. Values 3 and 4 make the back
	 * button close the menu instead of opening it.
	 */
	private int mCurrentTabIndex = 0; // 记录当前Tab索引
	float mCurrentPosX = 0, mCurrentPosY = 0, mPosX = 0, mPosY = 0;

	/** 顶部 ----- End------ **/
	/** 底部 ----- Start ------ **/
	private TabView tabView;

	/** 底部 ----- End------ **/
	/** 中间 ----- Start ------ **/
	private ListView uservipAllList;
	private ListView videoMenuAllList;
	private SubscribeAdapter uservipAdapter = null;
	private SubscribeAdapter videoMenuAdapter = null;
	/**
	 * Once uservipAdapter exists, index 0 holds a synthetic entry whose username is "all". The
	 * adapter shares this vector, so it must be changed in place.
	 */
	private Vector<UserVip> subscribeVector;
	/**
	 * Once videoMenuAdapter exists, index 0 holds a synthetic entry whose id is "all".
	 */
	private Vector<VideoMenu> videoMenuVector;
	private LoadUserVipList loadUserVipList;
	private LoadVideoMenuList loadVideosList;
	/**
	 * Set to the old tab index just before each change in onTabChange.
	 */
	private int mPreviousTabIndex = 1;
	/** 中间 ----- End------ **/
	private String video;
	private String type;

	/**
	 * Used both when scheduling an alias retry in mAliasCallback and when matching it in mHandler.
	 */
	private static final int MSG_SET_ALIAS = 1001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or the window rejects the feature request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sliding_menu_home);
		context = this;
		guidpage = this;
		// Also registers this activity as the TabView listener, so it has to run before processBiz
		// selects the first tab.
		findViewById();
		// Allocated before processBiz because switchActivity, reached through onTabChange, indexes
		// this array. The new array drops any views cached by an earlier instance.
		viewCache = new View[5];
		mCurrentTabIndex = 0;
		processBiz();
		setListener();
		SetTagTask tagTask = new SetTagTask();
		// Alias registration runs off the main thread; its result arrives in mAliasCallback.
		tagTask.execute();
		Intent intent = getIntent();
        video = intent.getStringExtra("video");
        type = intent.getStringExtra("type");
        // Only the presence of the "type" extra starts playback; its value is not read, and the
        // "video" extra is passed on as it is.
        if(type!=null){
        	HuanPlayUtils.playVideo(context, video, "");// 进入此activity 自动播放
        }
        UmengUpdate.updateVersion(this,false,false);
	}

	private void findViewById() {
		slidingMenuTitleBar = this.findViewById(R.id.sliding_menu_title_bar);
		slidingMenuLayout = this.findViewById(R.id.sliding_menu_layout);

		menuBack = (TextView) findViewById(R.id.txt_back);
		menuBack.setBackgroundResource(R.drawable.bf_icon_menu);
		menuTitle = (TextView) findViewById(R.id.txt_title);
		menuTitle.setText(getResources().getText(R.string.live_home_title));
		menuSet = (TextView) findViewById(R.id.txt_set);
		menuSet.setBackgroundResource(R.drawable.bf_icon_headseat);
		mMenu = (SlidingMenu) findViewById(R.id.id_menu);
		// Ensures the side menu starts closed.
		mMenu.forceCloseMenu();
		uservipAllList = (ListView) findViewById(R.id.uservip_all_list);
		videoMenuAllList = (ListView) findViewById(R.id.videomenu_all_list);
		container = (ViewFlipper) findViewById(R.id.container);
		tabView = (TabView) findViewById(R.id.view_tab);
		tabView.setOnTabChangeListener(this);
	}

	private void processBiz() {

		tabView.setCurrentTab(mCurrentTabIndex);
	}

	private void setListener() {
		// NotingTouchListener returns true, so touches on the title bar and the menu layout stop
		// there and don't reach views beneath.
		slidingMenuTitleBar.setOnTouchListener(new NotingTouchListener());
		slidingMenuLayout.setOnTouchListener(new NotingTouchListener());

		menuBack.setOnClickListener(this);
		menuSet.setOnClickListener(this);

		// All user vip item click
		uservipAllList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						int sizeID = 0;
						// Guards the index against both ends of the vector. It also guards against
						// a click arriving before the list is loaded.
						if (position > -1 && subscribeVector != null) {
							sizeID = subscribeVector.size();
							if (position < sizeID) {
								UserVip item = subscribeVector.get(position);
								// Entries with a null or empty username are ignored, so such a row
								// does nothing when tapped.
								if (
								null != item.getUsername()&& item.getUsername().length() > 0){
									// 关闭菜单
									mMenu.forceCloseMenu();
									menuSet.setVisibility(View.INVISIBLE);
									menuTitle.setText(item.getNickName());
									// Cleared first so that exactly one child view is in the
									// container after the pick.
									container.removeAllViews();
									if (item.getUsername() != null
											&& "all"
													.equals(item.getUsername())) {
										menuTitle
												.setText(BFApplication
														.getAppResources()
														.getString(
																R.string.consult_page));
										// The "all" entry restores the cached tab-1 view without
										// starting anything. If no view is cached, it falls
										// through and starts MicroblogDetailList with username
										// "all".
										if (viewCache[1] != null){
											container.addView(viewCache[1]);
											return;
										}
									} else {
										menuSet.setVisibility(View.INVISIBLE);
									}
									Intent intent = new Intent(context,
											MicroblogDetailList.class);
									intent
											.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									intent.putExtra("from",
											"guide");
									intent.putExtra("user_name", item
											.getUsername());
									intent.putExtra("nick_name", item
											.getNickName());
									// All user entries share the id "nickname" and use
									// FLAG_ACTIVITY_CLEAR_TOP. A later pick therefore replaces the
									// activity running under this id, rather than keeping one per
									// user.
									Window window = getLocalActivityManager()
											.startActivity("nickname", intent);
									container
											.addView(window.getDecorView());
								}
							}
						}
					}
				});

		// All video menu item click
		videoMenuAllList
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						VideoMenu item = videoMenuVector.get(position);
						if (item != null) {
							mMenu.forceCloseMenu(); // 关闭菜单
							menuTitle.setText(item.getTitle());
							container.removeAllViews();
							// The "all" entry shows the txt_set button and, when a tab-0 view is
							// cached, restores it. Any other menu starts LiveRecommendActivity for
							// its package id.
							if (item.getId() != null
									&& "all".equals(item.getId())) {
								menuSet.setVisibility(View.VISIBLE);
								if (viewCache[0] != null){
									container.addView(viewCache[0]);
									return;
								}
							} else {
								menuSet.setVisibility(View.INVISIBLE);
							}
							Intent intent = new Intent(context,
									LiveRecommendActivity.class);
							intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("from", "guide");
							intent.putExtra("packageId", item.getId());
							intent.putExtra("title", item.getTitle());
							intent.putExtra("type", "1");
							Window window = getLocalActivityManager()
									.startActivity("videoMenuId", intent);
							container.addView(window.getDecorView());
						}
					}
				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_back:
			// Tabs 3 and 4 have no side list in menuViewToggle, so the button only closes the
			// menu.
			if (mCurrentTabIndex == 3
					|| mCurrentTabIndex == 4) {
				mMenu.forceCloseMenu();
				mMenu.closeMenu();
			} else if (mMenu.isOpened()) {
				mMenu.closeMenu();
			} else {
				// The list for the current tab is prepared before opening. If it is empty, a load
				// task fills and shows it when it finishes.
				menuViewToggle(mCurrentTabIndex);
				mMenu.openMenu();

			}
			break;
		case R.id.txt_set:
			Intent subIntent = new Intent(this, AiringActivity.class);
			subIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(subIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * 切换按钮所对应的View
	 * 
	 * @param viewIndex
	 */
	public void menuViewToggle(int viewIndex) {
		// Index 0 shows the video menus and index 1 the users. Any other index changes nothing, so
		// whichever list was last visible stays.
		if (viewIndex == 0) {
			if (videoMenuVector != null && videoMenuVector.size() > 0) {
				if (videoMenuAdapter != null) {
					videoMenuAdapter.notifyDataSetChanged();
				} else {
					videoMenuAdapter = new SubscribeAdapter(context, true, videoMenuVector,
							R.layout.subscribe_item);
					videoMenuAllList.setAdapter(videoMenuAdapter);
				}
				uservipAllList.setVisibility(View.INVISIBLE);
				videoMenuAllList.setVisibility(View.VISIBLE);
			} else {
				loadVideosList = new LoadVideoMenuList();
				loadVideosList.execute();
			}
		} else if (viewIndex == 1) {
			if (subscribeVector != null && subscribeVector.size() > 0) {
				if (uservipAdapter != null) {
					uservipAdapter.notifyDataSetChanged();
				} else {
					uservipAdapter = new SubscribeAdapter(context, subscribeVector,
							R.layout.subscribe_item);
					uservipAllList.setAdapter(uservipAdapter);
				}
				uservipAllList.setVisibility(View.VISIBLE);
				videoMenuAllList.setVisibility(View.INVISIBLE);
			} else {
				loadUserVipList = new LoadUserVipList();
				loadUserVipList.execute();
			}
		}
	}

	/**
	 * 空实现的触摸监听，消费所有触摸事件
	 */
	class NotingTouchListener implements View.OnTouchListener {
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	}

	/**
	 * Each lifecycle override below only writes marker strings into the static isActive fields
	 * after calling super.
	 */
	protected void onStart() {
		super.onStart();
		GuideActivity.isActive = "1";
		GuideActivity.isActive1 = "1";
		GuideActivity.isActive2 = "2";
	}

	protected void onStop() {
		super.onStop();
		GuideActivity.isActive = "2";
		GuideActivity.isActive4 = "4";
	}

	protected void onDestroy() {
		super.onDestroy();
		GuideActivity.isActive = "1";
		GuideActivity.isActive1 = "1";
		GuideActivity.isActive3 = "3";
	}

	protected void onResume() {
		super.onResume();
		GuideActivity.isActive1 = "2";
		GuideActivity.isActive5 = "5";
	}

	/**
	 * Repeats onCreate's autoplay for the case where an existing instance is reused and receives
	 * the new intent here instead of through onCreate.
	 */
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
        video = intent.getStringExtra("video");
        type = intent.getStringExtra("type");
        if(type!=null){
        	HuanPlayUtils.playVideo(context, video, "");//  进入此activity 自动播放
        }
	}

	protected void onPause() {
		super.onPause();
		GuideActivity.isActive5 = "6";
	}

	/**
	 * activity切换
	 * 
	 * @param position
	 */
	public  void switchActivity(int position) {
		// 关闭SlidingMenu
		mMenu.forceCloseMenu();
		Window window;
		Intent intent = null;
		// Tabs 0 and 1 set the title and the txt_set button; tabs 3 and 4 leave both as they were.
		switch (position) {
		case 0:
			menuTitle.setText(getString(R.string.live_home_title));
			menuSet.setVisibility(View.VISIBLE);
			 intent = new Intent(this, VideosHomeActivity.class);
			break;
		case 1:
			menuTitle.setText(getResources().getString(R.string.consult_page));
			menuSet.setVisibility(View.INVISIBLE);
			intent = new Intent(this, BlueFriendActivity.class);
			break;
		case 3:
			intent = new Intent(this, TribeMainActivity.class);
			break;
		case 4:
			intent = new Intent(this, UserProfileActivitiy.class);
			break;
		}
		container.removeAllViews();
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Cache hits reuse the view without touching the child activity, so tabs 0 and 1 keep
		// their state between switches.
		if (viewCache[position] != null && (position == 0 || position == 1)) {
			container.addView(viewCache[position]);
		} else {
			// A cached view is reused only for tabs 0 and 1; tabs 2 and 4 always start a fresh
			// activity under an id of their own, and tab 3 starts one only on first use.
			// Each tab starts under its own id, so starting one tab's activity leaves the
			// activities behind the other tabs' cached views alive.
			if (viewCache[position] == null || position == 0 || position == 2
					|| position == 4) {
				window = getLocalActivityManager().startActivity("subActivity" + position,
						intent);
				viewCache[position] = window.getDecorView();
			}
			// The touch-consuming listener on the tab's root view stops touches its children don't
			// handle.
			if (position == 3 || position == 4) {
				viewCache[position].setOnTouchListener(new NotingTouchListener());
			}
			container.addView(viewCache[position]);
		}

	}

	/**
	 * Maps a tab tag to an index and shows that tab. A null tag is ignored, and an unknown tag
	 * leaves the index unchanged, so the current tab is shown again.
	 */
	@Override
	public void onTabChange(String tag) {
		if (tag != null) {
			if (tag.equals("videos")) {
				mPreviousTabIndex = mCurrentTabIndex;
				mCurrentTabIndex = 0;
			} else if ("consult".equals(tag)) {
				mPreviousTabIndex = mCurrentTabIndex;
				mCurrentTabIndex = 1;
			} else if (tag.equals("hotkeys")) {
				mPreviousTabIndex = mCurrentTabIndex;
				mCurrentTabIndex = 2;
				// "hotkeys" opens MenuDialogActivity as a separate activity with a slide-up
				// animation. It returns without switching the container, although the index
				// becomes 2.
				Intent intent = new Intent(context, MenuDialogActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				// Must follow startActivity to apply to that transition.
				overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
				return;
			} else if (tag.equals("tribe")) {
				mPreviousTabIndex = mCurrentTabIndex;
				mCurrentTabIndex = 3;
			} else if (tag.equals("user_info")) {
				mPreviousTabIndex = mCurrentTabIndex;
				mCurrentTabIndex = 4;
			}
			switchActivity(mCurrentTabIndex);
		}
	}

	// 获取服务器版本信息后，如果有新版本，弹出提示对话框
    public static void updateVersion(final Context mContext,final boolean isUserIntent) {
    	UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
			     switch (updateStatus) {
			     case 0: // has update
			    	 UmengUpdateAgent.showUpdateDialog(mContext, updateInfo);
			         break;
			     case 1: // has no update
			         if(isUserIntent){
			        	 Toast.makeText(mContext, "您当前使用的是最新版本", Toast.LENGTH_SHORT).show();
			         }
			         break;
			     case 2: // none wifi
			         if(isUserIntent){
			        	 Toast.makeText(mContext, "没有wifi连接， 只在wifi下更新", Toast.LENGTH_SHORT).show();
			         }
			         break;
			     case 3: // time out
			         if(isUserIntent){
			        	 Toast.makeText(mContext, "请求超时，请您稍后重试", Toast.LENGTH_SHORT).show();
			         }
			         break;
			     }
			}
    	});
		UmengUpdateAgent.update(mContext);
}
    
    
	// 自动获取用户vip身份消息
	class LoadUserVipList extends AsyncTask<Void, Void, DataBean> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected DataBean doInBackground(Void... params) {
			// A SocketTimeoutException leaves the result null, and onPostExecute then leaves the
			// list as it was.
			MicroBlogDao mbiDAO = new MicroBlogImpl(BFApplication.getContext());

			DataBean user = null;
			try {
				// Integer.MAX_VALUE is passed as the page size so that every entry comes back in a
				// single page.
				user = mbiDAO.getUserVipList("1", String.valueOf(Integer.MAX_VALUE));
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			}
			
			return user;
		}

		@Override
		protected void onPostExecute(DataBean results) {

			if (results != null) {

				// Traced example: vector [all, a, b] with new data [c]. subList(1, 3).clear()
				// leaves [all], and addAll gives [all, c].
				Vector<UserVip> datas = results.getDatas();
				if (uservipAdapter != null) {
					// An adapter created earlier holds this vector, so it is refilled in place,
					// keeping the "all" entry at index 0.
					subscribeVector.subList(1, subscribeVector.size()).clear();
					if (datas != null) {
						subscribeVector.addAll(datas);
					}
				} else {
					subscribeVector = datas;
				}
				if (uservipAdapter != null) {
					uservipAdapter.notifyDataSetChanged();
				} else {
					uservipAllList.setVisibility(View.VISIBLE);
					videoMenuAllList.setVisibility(View.INVISIBLE);
					// The synthetic "all" entry is added only on the first load, when the adapter
					// is created. Later loads keep it because they clear only from index 1.
					UserVip item = new UserVip();
					item.setNickName(BFApplication.getAppResources()
							.getString(R.string.all));
					item.setUsername("all");
					subscribeVector.add(0, item);
					uservipAdapter = new SubscribeAdapter(context,
							subscribeVector, R.layout.subscribe_item);
					uservipAllList.setAdapter(uservipAdapter);
				}
			}
		}
	}

	// 获取视频菜单列表
	class LoadVideoMenuList extends AsyncTask<Void, Void, VideoMenuList> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected VideoMenuList doInBackground(Void... params) {
			VideoDao mbiDAO = new VideoImpl(BFApplication.getContext());

			VideoMenuList user = null;
			try {
				user = mbiDAO.getVideoMenuList();
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			}
			
			return user;
		}

		@Override
		protected void onPostExecute(VideoMenuList results) {

			if (results != null) {

				if (videoMenuVector != null) {
					videoMenuVector.clear();
				}

				videoMenuVector = results.getDatas();
				if (videoMenuAdapter != null) {
					videoMenuAdapter.notifyDataSetChanged();
				} else {
					uservipAllList.setVisibility(View.INVISIBLE);
					videoMenuAllList.setVisibility(View.VISIBLE);
					// On the first load an entry with id "all" is put at index 0. Picking it
					// restores the cached tab-0 view.
					VideoMenu item = new VideoMenu();
					item.setTitle(BFApplication.getAppResources().getString(
							R.string.live_home_title));
					item.setId("all");
					videoMenuVector.add(0, item);
					videoMenuAdapter = new SubscribeAdapter(context,true,
							videoMenuVector, R.layout.subscribe_item);
					videoMenuAllList.setAdapter(videoMenuAdapter);
				}
			}
		}
	}
	
	/**
	 * Always returns null; the outcome of setAliasAndTags comes back through mAliasCallback, not
	 * through onPostExecute.
	 */
	class SetTagTask extends AsyncTask<Object, Void, PushResult>{

		@Override
		protected PushResult doInBackground(Object... arg0) {
		
			//设置alias
			JPushInterface.setAliasAndTags(GuideActivity.this,
					 BFApplication.getUsername(), null, mAliasCallback);
			return null;
		}

	}

	/**
	 * Code 0 records success through setUserJPush("1"). Codes 6001 to 6008 schedule a retry after
	 * 1000 * 60 = 60000 ms, and any other code only builds a log string. Each failed retry
	 * schedules another one.
	 */
	private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 0:
				BFApplication.setUserJPush("1");
				String logs = "Set tag and alias success  arg1=" + alias;
				break;

			case 6001:
			case 6002:
			case 6003:
			case 6004:
			case 6005:
			case 6006:
			case 6007:
			case 6008:
				logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
				logs += "  tag=" + alias;
				mHandler.sendMessageDelayed(
						mHandler.obtainMessage(MSG_SET_ALIAS, alias),
						1000 * 60);
				break;

			default:
				logs = "Failed with errorCode = " + code;
			}
		}

	};
	
	/**
	 * Created as a field, so it binds to the main thread's looper when the activity is
	 * constructed. The alias carried in msg.obj is not read; the new task reads the username
	 * again.
	 */
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case MSG_SET_ALIAS:
				SetTagTask tagTask = new SetTagTask();
				tagTask.execute();
				break;
			}
		}
	};

}
