/*
 * Shows one user's microblog posts as a paged list that grows by pull-to-refresh and load-more,
 * and lets the screen toggle following that user. The user name, nickname and follow state come
 * from the launching intent, and onCreate reads them before finding views because the title and
 * the follow drawable depend on them. Each refresh or load-more starts a LoadMicroBlogDetailList
 * task that fetches page pageNum of pageSize posts, and its onPostExecute adds them to allvector,
 * the vector the adapter shows. The requsetFlag field is false while a task runs, so overlapping
 * loads are dropped. Praise events from the EventBus update the posts already held.
 */
package tv.huan.bluefriend.ui.miblog;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.net.SocketTimeoutException;
import java.util.Vector;

import tv.huan.bluefriend.R;
import tv.huan.bluefriend.adapter.MicroBlogListAdapter;
import tv.huan.bluefriend.dao.base.MicroBlogDao;
import tv.huan.bluefriend.dao.base.UserDao;
import tv.huan.bluefriend.dao.base.impl.MicroBlogImpl;
import tv.huan.bluefriend.dao.base.impl.UserImpl;
import tv.huan.bluefriend.dao.impl.response.DataBean;
import tv.huan.bluefriend.dao.impl.response.MicroBlog;
import tv.huan.bluefriend.dao.impl.response.MicroBlogList;
import tv.huan.bluefriend.ui.BaseActivity;
import tv.huan.bluefriend.utils.LogUtil;
import tv.huan.bluefriend.utils.MicroBlogEvent;
import tv.huan.bluefriend.utils.MicroBlogEventBean;
import tv.huan.bluefriend.views.MyToast;
import tv.huan.bluefriend.views.XListView;

/**
 * @description 微博列表
 */
public class MicroblogDetailList extends BaseActivity implements AdapterView.OnItemClickListener, XListView.IXListViewListener {

	public static final String TAG = MicroblogDetailList.class.getSimpleName();

	private Context context;

	private XListView microblogListView;
	private RelativeLayout mbDetailListTitleBar;
	// 用户名
	private String username = "";
	// 头部名称
	private String nickname = "";
	// 标题
	private TextView microblogTitle;
	// 返回图标
	private TextView microblogBackBtn;
	// 关注按钮
	private TextView microblogSubscribe;
	// 是否已关注
	private boolean isCurFriend = false;

	// 已加载的所有微博
	private Vector<MicroBlog> allvector = new Vector<MicroBlog>();

	private int pageNum = 1;
	private int pageSize = 30;

	private String lastrefreshTime = "刚刚";

	private boolean requsetFlag = true;

	private MicroBlogListAdapter mbListAdapter = null;

	private String from;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.microblog_detail_list);
		// Registration is paired with the unregister in onDestroy; while registered,
		// onEventMainThread receives MicroBlogEvent posts on the main thread.
		EventBus.getDefault().register(this);
		context = this;

		Intent intent = getIntent();
		// getStringExtra returns null when an extra is missing, so these can replace the
		// empty-string defaults with null; nickname then goes straight into the title.
		username = intent.getStringExtra("user_name");
		nickname = intent.getStringExtra("nick_name");
		isCurFriend = intent.getBooleanExtra("is_friend", false);
		LogUtil.i(TAG, "username :" + username + " nickname =" + nickname + " isFriend:" + isCurFriend);

		// findViewById must run after the extras are read, because it sets the title from nickname
		// and picks the follow drawable from isCurFriend; initResources in turn needs the title
		// bar that findViewById finds.
		findViewById();
		setListener();
		initResources();
		microblogListView.setPullRefreshEnable(true);
		microblogListView.startPullRefresh();
		// Load-more stays off until a load finishes; onPostExecute turns it on, then off again for
		// a short page or an error.
		microblogListView.setPullLoadEnable(false);
	}

	@Override
	protected void findViewById() {
		mbDetailListTitleBar = (RelativeLayout) findViewById(R.id.microblog_detail_list_title_bar);

		microblogBackBtn = (TextView) mbDetailListTitleBar.findViewById(R.id.txt_back);
		microblogBackBtn.setBackgroundResource(R.drawable.menu_title_back_selector);

		microblogTitle = (TextView) mbDetailListTitleBar.findViewById(R.id.txt_title);
		microblogTitle.setText(nickname);

		microblogSubscribe = (TextView) mbDetailListTitleBar.findViewById(R.id.txt_set);
		microblogSubscribe.setVisibility(View.GONE);

		// The off drawable marks a user already followed and the on drawable one not yet followed;
		// UserFriendAttention's onPostExecute uses the same mapping after a toggle.
		if (isCurFriend) {
			microblogSubscribe.setBackgroundResource(R.drawable.microblog_subscribe_off);
		} else {
			microblogSubscribe.setBackgroundResource(R.drawable.microblog_subscribe_on);
		}

		microblogListView = (XListView) findViewById(R.id.microblog_detail_list);
		microblogListView.setXListViewListener(this);
	}

	@Override
	protected void setListener() {
		microblogListView.setOnItemClickListener(this);

		microblogBackBtn.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);

		LogUtil.e(TAG, "mbListAdapter :" + mbListAdapter);
		// Once a load has built the adapter, returning to the screen redraws the rows, so praise
		// flags set by onEventMainThread show up.
		if (mbListAdapter != null) {
			mbListAdapter.notifyDataSetChanged();
		} else {
			microblogListView.setAdapter(mbListAdapter);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	/**
	 * Counts back-key releases; onKeyUp finishes on the second one and resets the count to zero.
	 */
	int backNum = 0;

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean flag = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Example: the first release sets backNum to 1 and shows the quit-again toast; the
			// second makes it 2, finishes and resets it. Unlike the title-bar back button, this
			// path sets no result for the caller.
			backNum++;
			if (backNum == 2) {
				finish();
				backNum = 0;
			} else {
				Toast.makeText(context, R.string.quit_again, Toast.LENGTH_LONG).show();
			}
			break;
		default:
			// Other keys keep the base handling and its return value.
			flag = super.onKeyUp(keyCode, event);

			break;
		}
		return flag;

	}

	@Override
	public void onStop() {
		super.onStop();
		LogUtil.e(TAG, "onStop");
		System.gc();
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Only marks the first post whose id matches as praised when the event is a praise; it does
	 * not refresh the list, which picks up the change on the next onResume. A null id on a held
	 * post throws here.
	 */
	public void onEventMainThread(MicroBlogEvent item) {
		if (item != null) {
			MicroBlogEventBean pBean = item.getPrsiseBean();
			LogUtil.d(TAG, "Received event item" + pBean.getBlogId() + " isPraise :" + pBean.isPraise());
			if (allvector != null) {
				MicroBlog mBlog = null;
				int size = allvector.size();
				for (int i = 0; i < size; i++) {
					mBlog = allvector.get(i);
					if (mBlog.getId().equals(pBean.getBlogId())) {
						if (pBean.isPraise()) {
							mBlog.setIsPraise("1");
						}
						break;
					}
				}
			}
		}
	}

	/**
	 * 点击事件
	 * */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_back: // 返回
			// Returns the current follow state under is_friend, which differs from the one
			// received if a toggle succeeded on this screen.
			Intent intent = new Intent();
			intent.putExtra("is_friend", isCurFriend);
			setResult(RESULT_OK, intent);
			finish();
			break;

		case R.id.txt_set: // 关注
			UserFriendAttention useFAttion = new UserFriendAttention();
			LogUtil.e(TAG, "isCurFriend:" + isCurFriend);
			// UserFriendAttention reads these by position: index 0 as the user name string, index
			// 1 cast back to Boolean as the current follow state.
			Object[] params = new Object[2];
			params[0] = username;
			params[1] = isCurFriend;
			useFAttion.execute(params);
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (allvector != null && allvector.size() != 0) {
			int size = allvector.size();
			// the list's first row is the pull-to-refresh header, so posts start after it
			position -= microblogListView.getHeaderViewsCount();
			if (position >= 0 && position < size) {
				MicroBlog mblog = allvector.get(position);
				// Rows without an id are ignored, since the detail screen is opened by blogId.
				if (mblog != null && mblog.getId() != null) {
					Intent intent = new Intent(this, MicroBlogDetail.class);
					intent.putExtra("blogId", mblog.getId());
					context.startActivity(intent);
				}
			}
		}
	}

	@Override
	protected void processBiz() {

	}

	/**
	 * Loads one page of the user's posts; requsetFlag is false from onPreExecute until
	 * onPostExecute, and onRefresh and onLoadMore start no new task in that window.
	 */
	class LoadMicroBlogDetailList extends AsyncTask<String, Void, MicroBlogList> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			requsetFlag = false;
		}

		@Override
		protected MicroBlogList doInBackground(String... params) {
			String username = params[0];
			MicroBlogDao mbDAO = new MicroBlogImpl(context);
			MicroBlogList mbList = null;
			try {
				// Page number and size go to the DAO as strings; pageNum was already set by
				// onRefresh or onLoadMore. A socket timeout leaves mbList null, which
				// onPostExecute treats as no data.
				mbList = mbDAO.getBlogListByUser(username, pageNum + "", pageSize + "");
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			}
			return mbList;
		}

		@Override
		protected void onPostExecute(MicroBlogList result) {
			requsetFlag = true;
			// Both indicators are stopped because the same task serves refresh and load-more.
			// Load-more is switched on here and may be switched off below for a short page or an
			// error.
			microblogListView.stopRefresh();
			microblogListView.stopLoadMore();
			microblogListView.setPullLoadEnable(true);

			if (result != null) {
				// An error code of 0 means success; any other code shows the server's info text
				// and leaves load-more off.
				if (result.getError().getCode() == 0) {
					// The server's datetime becomes the label shown at the next pull.
					lastrefreshTime = result.getDatetime();

					Vector<MicroBlog> vector = result.getDatas();
					if (vector != null) {
						int size = vector.size();
						LogUtil.e(TAG, "vector size " + size);
						if (allvector == null) {
							allvector = new Vector<MicroBlog>();
						}
						// a refresh (page 1) replaces the rows held so far
						if (pageNum == 1) {
							allvector.clear();
						}
						for (MicroBlog microBlog : vector) {
							allvector.add(microBlog);
						}

						if (allvector.size() > 0) {
							// The adapter is built once, over allvector itself, so later pages
							// added to the same vector need only notifyDataSetChanged. While no
							// post is held, no adapter is created.
							if (mbListAdapter == null) {
								mbListAdapter = new MicroBlogListAdapter(context, allvector, R.layout.microblog_detail_item_linear_v2, "microblog");
								microblogListView.setAdapter(mbListAdapter);
							} else {
								mbListAdapter.notifyDataSetChanged();
							}
						}

						// A page shorter than pageSize was the last one, so load-more turns off.
						if (size < pageSize) {
							microblogListView.setPullLoadEnable(false);
						}
					} else {
						// A success with no data keeps the rows already held and leaves load-more
						// on.
						Toast.makeText(context, R.string.no_data_for_now, Toast.LENGTH_SHORT).show();
					}

				} else { // 请求失败
					microblogListView.setPullLoadEnable(false);
					MyToast.showMyToast(getApplicationContext(), result.getError().getInfo());
				}
			} else {
				// A failed load rolls back the page bump from onLoadMore: asking for page 3 and
				// getting nothing sets pageNum back to 2. A failed refresh keeps pageNum at 1.
				if (pageNum > 1) {
					pageNum--;
				}
				Toast.makeText(context, R.string.no_data_for_now, Toast.LENGTH_SHORT).show();
			}

		}

	}

	@Override
	public void onRefresh() {
		// requsetFlag is false while a load runs, so a second pull is dropped, not queued. Refresh
		// resets pageNum to 1; the rows held are replaced when page 1 arrives.
		if (requsetFlag) {
			microblogListView.setRefreshTime(lastrefreshTime);
			pageNum = 1;
			loadMBDetailList = new LoadMicroBlogDetailList();
			loadMBDetailList.execute(username);
		}
	}

	LoadMicroBlogDetailList loadMBDetailList;

	@Override
	public void onLoadMore() {
		if (requsetFlag) {
			// The page is bumped before the request and is rolled back if the load returns
			// nothing, so the next load-more asks for the same page again.
			pageNum++;
			loadMBDetailList = new LoadMicroBlogDetailList();
			loadMBDetailList.execute(username);
		}
	}

	/**
	 * 用户关注
	 */
	class UserFriendAttention extends AsyncTask<Object, Void, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			// Runs off the main thread with the two params from onClick. A timeout or a non-zero
			// error code yields null, and onPostExecute then leaves the button and isCurFriend as
			// they were.
			String userName = (String) params[0];
			boolean isFriend = (Boolean) params[1];

			DataBean dataBean = null;
			try {
				UserDao userDao = new UserImpl(context);
				if (isFriend) { // 已关注，取消关注
					dataBean = userDao.delUserFriend(userName);
				} else { // 未关注，关注
					dataBean = userDao.addUserFriend(userName);
				}
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			}

			if (dataBean != null) {
				tv.huan.bluefriend.dao.impl.response.Error error = dataBean.getError();
				if (error != null && error.getCode() == 0) {
					// On success the result is the new follow state, the inverse of the old one: a
					// followed user (true) is unfollowed and {false} comes back.
					return new Object[] { isFriend ? false : true };
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(Object result) {
			if (result != null) {
				// Only a successful call gets here; the drawable and isCurFriend change together,
				// so the next click and the back result see the new state.
				boolean isFriend = (Boolean) ((Object[]) result)[0];
				LogUtil.e(TAG, " isFriend :" + isFriend);
				if (isFriend) {
					microblogSubscribe.setBackgroundResource(R.drawable.microblog_subscribe_off);
					MyToast.showToastDialog(R.string.add_subscribe_succes);
					isCurFriend = true;
				} else {
					MyToast.showToastDialog(R.string.unsubscribed_success);
					microblogSubscribe.setBackgroundResource(R.drawable.microblog_subscribe_on);
					isCurFriend = false;
				}
			}
		}
	}

	@Override
	protected void initResources() {
		// A launch with from set to "guide" hides the title bar; any other value, or none, shows
		// it.
		from = getIntent().getStringExtra("from");
		if (from != null && from.equals("guide")) {
			mbDetailListTitleBar.setVisibility(View.GONE);
		} else {
			mbDetailListTitleBar.setVisibility(View.VISIBLE);
		}
	}
}
