/*
 * Shows the tribe list screen. On creation it starts an AsyncTask that fetches one page of entries
 * through TribeDao. Back on the UI thread, the task replaces tribeVector, installs a new adapter
 * and stops the XListView refresh header. A pull-down refresh posts a delayed TRIBE_FRESH message
 * to mHandler, which starts another task only if none is running. Tapping a row opens a native
 * screen chosen by the entry's key, or a web view with its URL. The back key has to be pressed
 * twice in quick succession to finish the activity.
 */
package tv.huan.bluefriend.ui.tribe;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;

import java.util.Date;
import java.util.Vector;

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.R;
import tv.huan.bluefriend.adapter.ToRedeemAdapter;
import tv.huan.bluefriend.adapter.TribeMainAdapter;
import tv.huan.bluefriend.dao.base.TribeDao;
import tv.huan.bluefriend.dao.base.impl.TribeImpl;
import tv.huan.bluefriend.dao.impl.response.TribeBean;
import tv.huan.bluefriend.dao.impl.response.TribeList;
import tv.huan.bluefriend.ui.WebViewActivity;
import tv.huan.bluefriend.utils.DateUtil;
import tv.huan.bluefriend.utils.LogUtil;
import tv.huan.bluefriend.views.Dialogs;
import tv.huan.bluefriend.views.MyToast;
import tv.huan.bluefriend.views.XListView;

/**
 * 类描述：部落功能主界面
 * 
 */
public class TribeMainActivity extends Activity implements XListView.IXListViewListener,
		AdapterView.OnItemClickListener {
	private static final String TAG = ToRedeemAdapter.class.getSimpleName();
	private Context context;
	/**
	 * 控件
	 */
	private TextView tribeTitle = null;
	private XListView mListView = null;
	/**
	 * 线程
	 */
	private GetTribeListTask getTribeListTask = null;
	/**
	 * 变量
	 */
	private Vector<TribeBean> tribeVector = new Vector<TribeBean>();
	private TribeMainAdapter tribeMainAdapter = null;

	/**
	 * Both values are sent as strings. Nothing in this class changes them, so every load asks for
	 * page 1 with 10 items.
	 */
	private int pageNum = 1;
	private int pageSize = 10;
	/**
	 * Stays null until the first response or refresh sets it. It is written from the worker thread
	 * in doInBackground and from the UI thread in the TRIBE_FRESH case, and onLoad reads it for
	 * the header's time text.
	 */
	Date lastDate;

	/**
	 * 下拉刷新
	 */
	static final int TRIBE_FRESH = 0xfe00;
	/**
	 * 上拉刷新
	 */
	static final int TRIBE_LOADMORE = 0xfe01;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tribe_main);
		context = this;
		initViews();
	}

	public void initViews() {
		tribeTitle = (TextView) findViewById(R.id.txt_title);
		tribeTitle.setText(BFApplication.getAppResources().getString(
				R.string.tribe));

		mListView = (XListView) findViewById(R.id.tribe_main_listview);
		// With the load-more footer disabled, pulling down to refresh is the only gesture that
		// calls back into this listener.
		mListView.setPullLoadEnable(false);
		mListView.setOnItemClickListener(this);
		mListView.setXListViewListener(this);
		getTribeListTask = new GetTribeListTask();
		getTribeListTask.execute();

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		int size = -1;
		if (tribeVector != null) {
			size = tribeVector.size();
		}
		// ListView positions count the XListView header row as 0, so the first data row is at
		// position 1 and maps to index 0. A click on the header itself is ignored.
		if (position < 1) {
			return;
		}
		TribeBean tribeBean = tribeVector.get(position - 1);
		LogUtil.e(TAG, "current pos :" + position + " item :" + tribeBean);
		String url = tribeBean.getUrl();
		String title = tribeBean.getTitle();
		String key = tribeBean.getKey();

		Log.i("infoWV", "网址： " + url);
		Log.i("infoWV", "标题： " + title);
		Log.i("infoWV", "类型： " + key);

		// The key chooses the screen: "shake", "vote" and "music" open their own activities, and
		// any other key, including null, falls through to the web view.
		if ("shake".equals(key)) {

			Intent intent = new Intent(this, ShakeActivity.class);
			startActivity(intent);
		} else if ("vote".equals(tribeBean.getKey())) {
			Intent intent = new Intent(this, VoteListActivity.class);
			startActivity(intent);
		} else if ("music".equals(tribeBean.getKey())) {
			Intent intent = new Intent(this, VoiceOfCenter.class);
			startActivity(intent);
		} else {
			Intent intent = new Intent(this, WebViewActivity.class);
			// An entry with a null URL opens nothing at all.
			if (url != null) {
				if (key != null) {
					// Only entries with a non-null key get the username appended. For example, a
					// url "page" becomes "page?username=" followed by the name.
					url = url + "?username=" + BFApplication.getUsername();
				}
				intent.putExtra("title", title);
				intent.putExtra("url", url);

				startActivity(intent);
			}
		}
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Dialogs.showLoadingDialog(TribeMainActivity.this,
						R.string.load_data_info);
				break;
			case 1:
				Dialogs.closeLoadingDialog();
				break;
			case TRIBE_FRESH:

				// only start a new load when no previous one is still running
				if (getTribeListTask == null
						|| getTribeListTask.getStatus() == AsyncTask.Status.FINISHED) {
					lastDate = new java.util.Date();
					getTribeListTask = new GetTribeListTask();
					getTribeListTask.execute();
				}

				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onRefresh() {
		// The 2000 ms delay passes before the reload starts. If the user pulls several times
		// within that window, several messages are queued, but the status check in the handler
		// lets only one task run at a time.
		mHandler.sendEmptyMessageDelayed(TRIBE_FRESH, 2000);
	}

	private void onLoad() {
		mListView.stopRefresh();
		mListView.stopLoadMore();

		// DateUtil turns lastDate into the "last refreshed" text shown in the list header.
		mListView.setRefreshTime(DateUtil.parseDateDuring(lastDate));
	}

	@Override
	public void onLoadMore() {
		mHandler.sendEmptyMessageDelayed(TRIBE_LOADMORE, 2000);

	}

	class GetTribeListTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected TribeList doInBackground(Object... param) {
			// This runs on the worker thread. An exception is only printed and leaves tribeList
			// null, which onPostExecute treats as "keep the current list" while still stopping the
			// refresh header.
			TribeDao tribeDao = new TribeImpl(BFApplication.getContext());
			TribeList tribeList = null;
			try {
				tribeList = tribeDao.getTribeList(pageNum + "", pageSize + "");

			} catch (Exception e) {
				e.printStackTrace();

			}

			if (tribeList != null) {
				// The server's datetime string replaces the local timestamp that the refresh
				// handler set, so the header shows the server time.
				lastDate = DateUtil.parseStringToDate(tribeList.getDatetime());

			}
			LogUtil.d(TAG, "TribeList :" + tribeList);
			return tribeList;
		}

		@Override
		protected void onPostExecute(Object result) {
			super.onPostExecute(result);
			if (result != null) {
				tv.huan.bluefriend.dao.impl.response.Error error = ((TribeList) result).getError();
				// When the server reports a nonzero code, the list is left as it was. The
				// pull-to-refresh header is still stopped before the early return.
				if (error.getCode() != 0) {
					if (error.getInfo() != null && !"".equals(error.getInfo())) {
						MyToast.showMyToast(TribeMainActivity.this,
								error.getInfo());
					}
					onLoad();
					return;
				} else {
					// Each load reassigns tribeVector, so the list gets a new adapter over it.
					tribeVector = ((TribeList) result).getDatas();
					tribeMainAdapter = new TribeMainAdapter(
							BFApplication.getContext(), tribeVector);
					mListView.setAdapter(tribeMainAdapter);
				}
			}

			onLoad();
		}
	}

	int backNum = 0;// 返回键监听
	/**
	 * Starts at 0, so the first back press always counts as outside the window and only shows the
	 * toast.
	 */
	long lasttime = 0L;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		LogUtil.e(TAG, "onKeyDown() enter...");
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Integer division makes the window just under three seconds. A gap of 2999 ms gives
			// 2, which is not greater than 2, so the activity finishes. A gap of 3000 ms gives 3,
			// which shows the toast again and resets lasttime.
			if ((System.currentTimeMillis() - lasttime) / 1000 > 2) {
				Toast.makeText(context, R.string.quit_again, Toast.LENGTH_LONG)
						.show();
				lasttime = System.currentTimeMillis();
				return result;
			} else {
				Log.d("notice", "onKeyDown");
				this.finish();
			}
		}
		// Key codes other than back, and a back press that has just finished the activity, go on
		// to the default handling.
		result = super.onKeyDown(keyCode, event);
		return result;
	}

}
