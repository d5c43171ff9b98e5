/*
 * Shows a list of four video sections and fills it from the server in the background. newInstance
 * stores the caller's handler and context in static fields, which every instance shares, so it
 * must run before the view is created. onViewCreated builds the adapter over the shared static map
 * and starts GetVideoIndexDataTask. That task fetches four lists off the UI thread, then puts them
 * into the map under keys 0 to 3 and attaches the adapter. Selecting a row wires its more button
 * to itemClickListener, which opens an activity chosen by the button's tag.
 */
package tv.huan.bluefriend.views;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.R;
import tv.huan.bluefriend.adapter.LiveFgmtLstAdapter;
import tv.huan.bluefriend.dao.base.impl.VideoImpl;
import tv.huan.bluefriend.dao.impl.response.Video;
import tv.huan.bluefriend.dao.impl.response.VideoList;
import tv.huan.bluefriend.dao.impl.response.VideoPackage;
import tv.huan.bluefriend.dao.impl.response.VideoPackageList;
import tv.huan.bluefriend.ui.videos.LiveRecommendActivity;
import tv.huan.bluefriend.ui.videos.LiveVarietyActivity;

/**
 * 精选模块view
 */
public class LiveFragment extends Fragment implements View.OnClickListener {
	/**
	 * Static, so a later newInstance call overwrites the context and handler seen by every
	 * existing instance.
	 */
	private static Context mContext;
	private static Handler mainHandler;

	Button btn_fudong;
	private static List<VideoPackage> videoPackages;
	private static List<Video> videos;
	/**
	 * Maps a section index (0 to 3, the same order as programName) to that section's items. The
	 * adapter holds this same map object, so entries put in later by onPostExecute reach it
	 * without a new adapter.
	 */
	private static HashMap<Integer, List> hashMap = new HashMap<Integer, List>();
	private static LiveFgmtLstAdapter liveAdapter;
	GridView gridview_recommend;
	GridView gridview_variety;

	ImageButton imgbtn_recoIndex;
	ImageButton imgbtn_varietyIndex;

	ListView listv_program;

	/**
	 * Index i here is the title for hashMap key i; itemClickListener only matches entries 0 and 2.
	 */
	private String[] programName = { "精彩推荐", "中国蓝剧场",
			"中国蓝综艺", "中国蓝新闻" };
	private ArrayList<List> arrayLists;

	/**
	 * Stores the handler and context statically and attaches an empty argument bundle, so nothing
	 * about this fragment survives through its arguments.
	 */
	public static LiveFragment newInstance(Handler mhandler, Context context) {
		LiveFragment newFragment = new LiveFragment();
		LiveFragment.mainHandler = mhandler;
		Bundle bundle = new Bundle();
		newFragment.setArguments(bundle);
		LiveFragment.mContext = context;
		new DisplayMetrics();
		return newFragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.live_program, container, false);
	}

	/**
	 * 在OnCreateView复写方法后执行
	 */
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		this.listv_program = (ListView) view.findViewById(R.id.listv_program);
		this.btn_fudong = (Button) view.findViewById(R.id.btn_fudong);
		this.btn_fudong.setOnClickListener(this);

		// Built before any data exists; it sees the lists only through the shared map reference.
		liveAdapter = new LiveFgmtLstAdapter(mContext, hashMap);
		this.listv_program.setItemsCanFocus(true);
		// Uses selection, not clicks: each row that gains focus gets its more button wired in
		// onItemSelected.
		this.listv_program.setOnItemSelectedListener(new itemClickListener());

		// Runs after listv_program is looked up, because onPostExecute sets the adapter on it.
		this.initData();

	}

	@Override
	public void onClick(View v) {
		int vId = v.getId();
		// Sends what=2 with obj=1 to the host's handler; nothing happens when newInstance was
		// given no handler.
		if (vId == this.btn_fudong.getId()) {
			if (LiveFragment.mainHandler != null) {
				Message msg = new Message();
				msg.obj = 1;
				msg.what = 2;
				LiveFragment.mainHandler.sendMessage(msg);
			}
		} else if (vId == this.imgbtn_recoIndex.getId()) {
			Intent intent = new Intent(mContext, LiveRecommendActivity.class);
			startActivity(intent);
		} else if (vId == this.imgbtn_varietyIndex.getId()) {
			Intent intent = new Intent(mContext, LiveVarietyActivity.class);
			startActivity(intent);
		}
	}

	private void initData() {
		GetVideoIndexDataTask task = new GetVideoIndexDataTask();
		task.execute();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Starts page tracking under this name; onPause ends it with the same name, so the two
		// calls must stay paired.
		MobclickAgent.onPageStart("LiveFragment");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LiveFragment");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * Each of the four requests sits in its own try block, so a SocketTimeoutException or a null
	 * response leaves only that list null while the others still load.
	 */
	class GetVideoIndexDataTask extends AsyncTask<Void, Void, Void> {
		private List<Video> other;
		private List<Video> teleplay;
		private List<VideoPackage> variety;
		private List<Video> today;
		@Override
		protected Void doInBackground(Void... params) {
			VideoImpl videoImpl = new VideoImpl(BFApplication.getContext());
			try {
				// Variety packages; on failure variety stays null and key 2 later holds null.
				VideoPackageList videoPackageList = videoImpl
						.getVideoPackageList("variety",
								"0", "1",
								"4");
				if (videoPackageList != null) {
					variety = videoPackageList.getDatas();
				}

			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			}

			try {
				// Recommended videos, stored as other and later put under key 0.
				VideoList videoList = videoImpl.getVideoRecommendList(
						"1", "3");
				if (videoList != null) {
					other = videoList.getDatas();
				}
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			}

			try {
				// Fixed list ids select the teleplay list here (key 1) and the today list below
				// (key 3).
				VideoList videoList = videoImpl.getVideoList(
						"53a913b5b147008a5b8b551c", "1", "3");
				if (videoList != null) {
					teleplay = videoList.getDatas();
				}
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			}

			try {
				VideoList videoList = videoImpl.getVideoList(
						"53a2d4c2b1470066658b4f89", "1",
						"3");
				if (videoList != null) {
					today = videoList.getDatas();
				}
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			// Titles and lists go in before setAdapter, so the list's first layout already has all
			// four keys, some possibly null.
			liveAdapter.setData(programName);
			hashMap.put(0, other);
			
			hashMap.put(1, teleplay);
			hashMap.put(2, variety);
			hashMap.put(3, today);
			

			listv_program.setAdapter(liveAdapter);
		}
	}

	public class itemClickListener implements AdapterView.OnItemSelectedListener,
			View.OnClickListener {
		View v;

		/**
		 * The view passed in is the more button wired in onItemSelected, so that button's tag must
		 * hold the title text. Intents start from the static mContext rather than from this
		 * fragment.
		 */
		@Override
		public void onClick(View v) {
			// Compares the row tag with the titles. Only the first and third titles open an activity,
			// and the others do nothing.
			if (programName[0].equalsIgnoreCase((v.getTag().toString()))) {
				Intent intent = new Intent(mContext, LiveRecommendActivity.class);
				mContext.startActivity(intent);

			} else if (programName[2].equalsIgnoreCase(v.getTag().toString())) {
				Intent intent = new Intent(mContext, LiveVarietyActivity.class);
				mContext.startActivity(intent);
			}

		}

		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// Runs each time a row gains selection, so a row's button is only clickable after its
			// row has been selected once.
			this.v = view;
			ImageButton imgbtn_more = (ImageButton) v
					.findViewById(R.id.imgbtn_more);
			imgbtn_more.setOnClickListener(this);

		}

		/**
		 * Buttons already wired keep their listener when the selection is lost.
		 */
		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	}
}
