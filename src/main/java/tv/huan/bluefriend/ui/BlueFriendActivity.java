/*
 * Shows a paged feed of microblog posts in a pull-to-refresh list and opens a post's detail screen
 * when it is tapped. The list's refresh and load-more callbacks post delayed messages to mHandler,
 * which starts a LoadMicroBlogFeedList task only when no earlier task is still running. The task
 * fetches one page off the UI thread, then merges it into the shared vector on the UI thread and
 * updates the adapter and the load-more state. EventBus events patch praise and comment counts of
 * posts already held, and the shared BFApplication.refresh flag forces a first-page reload on
 * resume.
 */
package tv.huan.bluefriend.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.net.SocketTimeoutException;
import java.util.Date;
import java.util.Vector;

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.R;
import tv.huan.bluefriend.adapter.MicroBlogListAdapter;
import tv.huan.bluefriend.dao.base.MicroBlogDao;
import tv.huan.bluefriend.dao.base.impl.MicroBlogImpl;
import tv.huan.bluefriend.dao.impl.response.MicroBlog;
import tv.huan.bluefriend.dao.impl.response.MicroBlogList;
import tv.huan.bluefriend.ui.miblog.MicroBlogDetail;
import tv.huan.bluefriend.ui.videos.LiveHomeActivity;
import tv.huan.bluefriend.utils.DateUtil;
import tv.huan.bluefriend.utils.LogUtil;
import tv.huan.bluefriend.utils.MicroBlogEvent;
import tv.huan.bluefriend.utils.MicroBlogEventBean;
import tv.huan.bluefriend.views.MyToast;
import tv.huan.bluefriend.views.XListView;

public class BlueFriendActivity extends BaseActivity implements
		AdapterView.OnItemClickListener, XListView.IXListViewListener {
	public static final String TAG = BlueFriendActivity.class.getSimpleName();
	/**
	 * 上下文对象
	 */
	private Context context;
	/**
	 * MBList适配器
	 */
	private MicroBlogListAdapter mbListAdapter;
	/**
	 * 动状信息存储
	 */
	private Vector<MicroBlog> vector = new Vector<MicroBlog>();

	/**
	 * 放动状view
	 */
	private XListView microblogListView;

	/**
	 * 返回按钮
	 */
	private TextView menuBack;

	/**
	 * 标题
	 */
	private TextView menuTitle;

	private LoadMicroBlogFeedList loadMBDetailList;

	/**
	 * 屏幕宽度
	 */
	public static int deviceWidth = 0;

	/**
	 * 屏幕高度
	 */
	public static int deviceHeight = 0;

	/**
	 * 一页显示多少数据
	 */
	private static String MAX_OF_PAGE = "10";

	/**
	 * Message codes handled by mHandler: FRESH reloads page 1 and LOADMORE appends the next page.
	 */
	static final int FRESH = 0xff00;
	static final int LOADMORE = 0xff01;
	/**
	 * The page number last requested; LOADMORE raises it before the request and lowers it again if
	 * no request starts or the fetch fails.
	 */
	private int curPage = 1;
	public static String START_PAGE = 1 + "";

	/**
	 * Every load goes through here, and the status check keeps at most one fetch task running at a
	 * time.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case FRESH:
				String[] pFresh = new String[2];
				pFresh[0] = START_PAGE;
				pFresh[1] = "fresh";
				curPage = 1;
				if (loadMBDetailList == null
						|| loadMBDetailList.getStatus() == AsyncTask.Status.FINISHED) {
					loadMBDetailList = new LoadMicroBlogFeedList();
					loadMBDetailList.execute(pFresh);
				}
				break;
			case LOADMORE:
				curPage++;
				String[] pLoadMore = new String[2];
				pLoadMore[0] = curPage + "";
				pLoadMore[1] = "loadmore";
				if (loadMBDetailList == null
						|| loadMBDetailList.getStatus() == AsyncTask.Status.FINISHED) {
					loadMBDetailList = new LoadMicroBlogFeedList();
					loadMBDetailList.execute(pLoadMore);
				} else {
					// No request was made, so the increment is undone and the next load-more asks
					// for the same page.
					curPage--;
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Shows the praise-success toast when it receives message code 0xfffe.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0xfffe:
				MyToast.showToastDialog(R.string.add_praise_succes);
				break;
			default:
				break;
			}
		}

	};
	/**
	 * The time of the last fetch, which onLoad turns into the list's refresh-time label.
	 */
	Date lastDate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bf_main);
		// Registers this activity so onEventMainThread receives MicroBlogEvent; onDestroy
		// unregisters it.
		EventBus.getDefault().register(this);
		context = BlueFriendActivity.this;
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		deviceHeight = dm.heightPixels;
		deviceWidth = dm.widthPixels;		
		findViewById();
		processBiz();
		setListener();
		initResources();
		// Set so that the onResume that follows creation starts the first page load.
		BFApplication.refresh = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG); // 统计页面
		MobclickAgent.onResume(this);

		// Load-more stays off until the fresh result decides whether more pages may exist.
		if (BFApplication.refresh) {
			microblogListView.setPullLoadEnable(false);
			mHandler.sendEmptyMessage(FRESH);
			curPage = 1;
		}
		if (mbListAdapter != null) {
			mbListAdapter.notifyDataSetChanged();
		} else {
			microblogListView.setAdapter(mbListAdapter);
		}
		
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	int backNum = 0;
	long lasttime = 0;

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		LogUtil.e(TAG, "onKeyDown() enter...");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Integer division means a second back press less than 3000 ms after the first
			// finishes the activity; a gap of 3000 ms or more shows the toast again and consumes
			// the key. Because lasttime starts at 0, the first press always shows the toast.
			if ((System.currentTimeMillis() - lasttime) / 1000 > 2) {
				Toast.makeText(context, R.string.quit_again, Toast.LENGTH_LONG)
						.show();
				lasttime = System.currentTimeMillis();
				return true;
			} else {
				finish();
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	@SuppressLint("NewApi")
	protected void findViewById() {
		menuBack = (TextView) this.findViewById(R.id.txt_back);
		menuBack.setBackgroundResource(R.drawable.bf_icon_menu);
		menuTitle = (TextView) this.findViewById(R.id.txt_title);
		microblogListView = (XListView) this
				.findViewById(R.id.base_microblog_detail_list);
		microblogListView.setXListViewListener(this);
	}

	protected void setListener() {
		menuBack.setOnClickListener(this);
		menuBack.setOnClickListener(this);
		microblogListView.setOnItemClickListener(this);
	}

	/**
	 * 设置点击内容
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_back:
			Intent intentLive = new Intent(this, LiveHomeActivity.class);
			startActivity(intentLive);
			break;
		}
	}

	protected void processBiz() {
	}

	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if (vector == null || vector.size() == 0) {
			return;
		}
		int size = vector.size();
		// the list's first row is the pull-to-refresh header, so posts start after it
		position -= microblogListView.getHeaderViewsCount();

		// Rows after the posts, such as a footer, give positions at or past size and are ignored.
		// For example, with one header a tap on row 3 opens post index 2.
		if (position >= 0 && position < size) {
			MicroBlog mblog = vector.get(position);
			if (mblog != null && mblog.getId() != null) {
				Intent intent = new Intent(this, MicroBlogDetail.class);
				intent.putExtra("blogId", mblog.getId());
				context.startActivity(intent);
			}
		}

	}

	/**
	 * 
	 * @param page
	 * @return
	 */
	private Vector<MicroBlog> getBlogFeedData(String page) {
		// Set before the request so a failed fetch still leaves a current time for the refresh
		// label.
		lastDate = new Date();
		MicroBlogDao mbDAO = new MicroBlogImpl(context);
		MicroBlogList mbList = null;
		try {
			// A timeout returns null, which onPostExecute treats as a failure. A null list instead
			// yields an empty vector, which counts as success.
			mbList = mbDAO.getBlogFeed(null, null, page, MAX_OF_PAGE);
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			return null;
		}
		Vector<MicroBlog> tpVector = new Vector<MicroBlog>();
		if (mbList != null) {
			lastDate = DateUtil.parseStringToDate(mbList.getDatetime());
			tpVector = mbList.getDatas();
		}
		return tpVector;
	}

	/**
	 * 同步更新
	 * 
	 * @param item
	 */
	public void onEventMainThread(MicroBlogEvent item) {
		if (item == null) {
			return;
		}

		// Only the first post whose id matches is updated. The adapter is not notified here;
		// onResume calls notifyDataSetChanged.
		MicroBlogEventBean pBean = item.getPrsiseBean();

		if (vector != null) {
			int size = vector.size();
			for (int i = 0; i < size; i++) {
				MicroBlog mBlog = vector.get(i);
				if (mBlog.getId().equals(pBean.getBlogId())) {

					// A praise event marks the post as praised with "1" and copies the new count.
					if (pBean.isPraise()) {
						mBlog.setIsPraise("1");
						mBlog.setPraiseNum(pBean.getPraiseNum());
					}

					if (pBean.isComment()) {
						mBlog.setCommentNum(pBean.getTalkNum());
					}

					break;
				}
			}
		}
	}

	class LoadMicroBlogFeedList extends
			AsyncTask<String, Void, Vector<MicroBlog>> {
		private boolean fresh;

		@Override
		protected Vector<MicroBlog> doInBackground(String... params) {
			String page = params[0];
			// Set in the background but read later in onPostExecute to choose between replacing
			// and appending.
			fresh = params[1] != null && "fresh".equals(params[1]);
			return getBlogFeedData(page);
		}

		// 最后完成, 将结果显示在界面上; the shown list is changed here, on the UI thread
		@Override
		protected void onPostExecute(Vector<MicroBlog> tVector) {
			// A failed load-more gives back its page number; the indicators still stop.
			if (tVector == null) {
				if (!fresh) {
					curPage--;
				}
				onLoad();
				return;
			}
			// A fresh load replaces the held posts, while load-more appends to them.
			if (fresh) {
				if (vector != null) {
					vector.clear();
				}
			}
			if (vector != null) {
				if (tVector != null) {
					vector.addAll(tVector);
				}
			} else {
				vector = tVector;
			}
			Vector<MicroBlog> result = vector;
			// A total that is not a multiple of the page size means the last page came back short.
			// For example, 25 posts gives 25 % 10 = 5, so load-more turns off, while 20 posts
			// keeps it on.
			if (result.size() % (Integer.parseInt(MAX_OF_PAGE)) != 0) {
				microblogListView.setPullLoadEnable(false);
			} else {
				microblogListView.setPullLoadEnable(true);
			}
			// The first successful result creates the adapter over vector and clears the reload
			// flag.
			if (mbListAdapter == null) {
				mbListAdapter = new MicroBlogListAdapter(context, vector,
						R.layout.microblog_detail_item_linear_v2, "home");
				microblogListView.setAdapter(mbListAdapter);
				BFApplication.refresh = false;

			} else {
				LogUtil.e(TAG, "onPostExecute vector size ");
				// If the flag was set again while an adapter exists, the adapter is rebuilt and
				// paging restarts at 1.
				if (BFApplication.refresh) {
					mbListAdapter = new MicroBlogListAdapter(context, vector,
							R.layout.microblog_detail_item_linear_v2, "home");
					microblogListView.setAdapter(mbListAdapter);
					BFApplication.refresh = false;
					curPage = 1;
				}
				mbListAdapter.notifyDataSetChanged();
			}
			// Fewer posts in total than one page means there is nothing more to load.
			if (vector.size() < Integer.parseInt(MAX_OF_PAGE)) {
				microblogListView.setPullLoadEnable(false);
			}
			onLoad();
		}
	}

	@Override
	public void onRefresh() {
		// The load starts 2 seconds after the pull; curPage is also reset when FRESH is handled.
		mHandler.sendEmptyMessageDelayed(FRESH, 2000);
		curPage = 1;
	}

	/**
	 * Ends both the refresh and the load-more indicators after every load, successful or not.
	 */
	private void onLoad() {
		microblogListView.stopRefresh();
		microblogListView.stopLoadMore();
		microblogListView.setRefreshTime(DateUtil.parseDateDuring(lastDate));
	}

	@Override
	public void onLoadMore() {
		// The page number is raised only when the delayed LOADMORE message is handled.
		mHandler.sendEmptyMessageDelayed(LOADMORE, 2000);
	}

	@Override
	public void onStop() {
		super.onStop();
		LogUtil.e(TAG, "onStop");
		System.gc();
	}

	public void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected void initResources() {
		menuTitle.setText(getResources().getString(R.string.consult_page));
	}

}
