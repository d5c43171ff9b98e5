/*
 * Lists the users who praised one blog post, identified by the "blogId" intent extra. onCreate
 * binds the title bar, then starts LoadPraiseList, which fetches the list off the main thread. On
 * success it stores the list in vector and installs a SubscribeAdapter over it. Tapping a row
 * reads the same vector to open that user's microblog list, so taps made before a successful load
 * do nothing.
 */
package tv.huan.bluefriend.ui;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.net.SocketTimeoutException;
import java.util.Vector;

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.R;
import tv.huan.bluefriend.adapter.SubscribeAdapter;
import tv.huan.bluefriend.dao.base.MicroBlogDao;
import tv.huan.bluefriend.dao.base.impl.MicroBlogImpl;
import tv.huan.bluefriend.dao.impl.response.DataBean;
import tv.huan.bluefriend.dao.impl.response.UserVip;
import tv.huan.bluefriend.ui.miblog.MicroblogDetailList;
import tv.huan.bluefriend.utils.LogUtil;

/**
 * 点赞列表
 */
public class PraiseAllList extends BaseActivity implements View.OnClickListener ,AdapterView.OnItemClickListener{
	public static final String TAG = PraiseAllList.class.getSimpleName();
	private Context context;
	private TextView menuBack;
	private TextView menuTitle;
	private TextView menuSet;
	private ListView praiseAllList;
	private LoadPraiseList loadPraiseList;
	private ProgressBar progressBar;
	/**
	 * Rows shown by the adapter. It is null until the first successful load, and onItemClick uses
	 * it to map a tapped position to a user.
	 */
	private Vector<UserVip> vector;
	private String blogId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.praise_all_list);
		context = this;
		findViewById();
		setListener();
		// Must be read before the task starts, because doInBackground uses this field.
		blogId = getIntent().getStringExtra("blogId");
		praiseAllList = (ListView) findViewById(R.id.praise_all_listview);
		//给予点击事件
		praiseAllList.setOnItemClickListener(this);
		loadPraiseList = new LoadPraiseList();
		loadPraiseList.execute();
	}

	@Override
	protected void findViewById() {
		menuBack = (TextView) findViewById(R.id.txt_back);
		menuTitle = (TextView) findViewById(R.id.txt_title);
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		menuTitle.setText(getResources().getText(R.string.subscribe_all_list_title));
		menuSet = (TextView) findViewById(R.id.txt_set);
		// The right-hand title button is not used on this screen and is hidden.
		menuSet.setVisibility(View.GONE);
	}

	@Override
	protected void processBiz() {

	}

	@Override
	protected void setListener() {
		menuBack.setOnClickListener(this);
	}

	@Override
	protected void initResources() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.txt_back:
			finish();
			break;

		default:
			break;
		}

	}

	/**
	 * 页面销毁
	 */
	@Override
	public void finish() {
		if (vector != null) {
			vector.clear();
		}
		super.finish();
	}

	class LoadPraiseList extends AsyncTask<Void, Void, DataBean> {

		@Override
		protected DataBean doInBackground(Void... params) {
			MicroBlogDao mbiDAO = new MicroBlogImpl(BFApplication.getContext());
			DataBean dataBean = null;
			// A socket timeout is printed and leaves dataBean null, which onPostExecute treats as
			// no data.
			try {
				dataBean = mbiDAO.getPraiseListByBlogId(blogId);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			}
			LogUtil.e(TAG, "dataBean :" + dataBean);
			return dataBean;
		}

		@Override
		protected void onPostExecute(DataBean result) {
			LogUtil.e(TAG, "result :" + result);
			// The progress bar is hidden whether or not data arrived; on null the list keeps
			// whatever it showed before.
			progressBar.setVisibility(View.GONE);
			if (result != null) {
				if (vector != null) {
					vector.clear();
				}
				// The response vector becomes the adapter's data, so positions in onItemClick
				// index the same rows the list displays.
				vector = result.getDatas();
				SubscribeAdapter subscibeAdapter = new SubscribeAdapter(context, vector, R.layout.praise_list_item);
				praiseAllList.setAdapter(subscibeAdapter);
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		LogUtil.e(TAG, "position :" + position);
		//检查点击项是否在请求数据的范围内
		if (position > -1 && vector != null) {
			// Valid positions run from 0 to size-1; for example, with 3 rows, position 3 is
			// ignored.
			int size = vector.size();
			LogUtil.e(TAG, "size :" + size);
			//检查点击项是否存在
			if (position < size) {
				//从响应数据中，找到对应的userVip的id值
				String blogId = vector.get(position).getId();
				// This local holds the tapped user's id and hides the blogId field; it is only
				// checked for being non-empty.
				LogUtil.e(TAG, "blogId :" + blogId);
				//检查id值是否有效
				if (blogId != null && blogId.length() > 0) {
					//跳转至点赞用户的微博列表
					Intent intent = new Intent(this ,MicroblogDetailList.class);
					// The detail screen receives the username and nickname; the id checked above
					// is not passed on.
					intent.putExtra("user_name", vector.get(position).getUsername());
					intent.putExtra("nick_name", vector.get(position).getNickName());
					startActivity(intent);
				}
			}
		}
	}

}
