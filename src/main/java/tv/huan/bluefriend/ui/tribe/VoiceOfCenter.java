/*
 * Shows two song lists, a ranking of all songs and the user's own recordings, in one list view. It
 * plays a tapped song in an embedded player, opens a share dialog for a song, and uploads a
 * recording returned by the recording screen. Pull gestures and onResume post messages to
 * mHandler, which starts a LoadMusicListTask. The task fetches a page through getMusicList off the
 * UI thread, then on the UI thread either replaces or appends to one of two Vectors and creates or
 * notifies the matching adapter. The curStatus field is the shared state that picks the tab, the
 * data-access call, the container and the adapter.
 */
package tv.huan.bluefriend.ui.tribe;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.net.SocketTimeoutException;
import java.text.ParseException;
import java.util.Vector;

import tv.huan.bluefriend.BFApplication;
import tv.huan.bluefriend.R;
import tv.huan.bluefriend.adapter.VoiceListAdapter;
import tv.huan.bluefriend.adapter.VoiceRecordListAdapter;
import tv.huan.bluefriend.dao.base.MusicDao;
import tv.huan.bluefriend.dao.base.impl.MusicImpl;
import tv.huan.bluefriend.dao.impl.response.DataBean;
import tv.huan.bluefriend.dao.impl.response.MusicBean;
import tv.huan.bluefriend.dao.impl.response.MusicList;
import tv.huan.bluefriend.ui.BaseActivity;
import tv.huan.bluefriend.ui.BlueFriendShare;
import tv.huan.bluefriend.utils.Constant;
import tv.huan.bluefriend.utils.DateUtil;
import tv.huan.bluefriend.utils.LogUtil;
import tv.huan.bluefriend.views.MyMediaPlayer;
import tv.huan.bluefriend.views.MyToast;
import tv.huan.bluefriend.views.PullToRefreshView;

public class VoiceOfCenter extends BaseActivity implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	public static final String TAG = VoiceOfCenter.class.getSimpleName();

	/**
	 * Page number every refresh asks for; onHeaderRefresh parses it back into curPage, so it must
	 * stay a numeric string.
	 */
	public static String START_PAGE = "1";
	/**
	 * Page length sent to the server as len, and also parsed in onPostExecute to decide whether
	 * pull-to-load-more stays enabled.
	 */
	private static String MAX_OF_PAGE = "30";

	// handler 标识
	public static final int CENTERFRESH = 65282;
	public static final int CENTERLOADMORE = 65283;

	/**
	 * This code and the two share codes below carry a list position in arg1; mHandler is handed to
	 * both adapters.
	 */
	public static final int VOICE_VIEW_ONCLICK = 65284;

	public static final int CENTER_OF_MUSIC = 65285;

	public static final int RECORD_OF_MINE = 65286;

	private Context context;
	private TextView voiceBack;
	private TextView voiceTitle;

	private TextView voiceMicroPhone;
	private TextView muiscOfCenter;
	private TextView myRecord;

	private TextView noDataHint;

	private PullToRefreshView voicePullRefreshView;

	private ListView musicListView;
 
	private int selectedColor;

	private int unSelectedColor;

	private Drawable selectedDrawable;

	private Drawable unLeftSelectedDrawable;

	private Drawable unRightSelectedDrawable;

	private Drawable praiseDrawableOff;

	/**
	 * Handler paths start a new load only when this is null or FINISHED, so at most one refresh or
	 * load-more runs from them; the tab clicks in onClick replace it without that check.
	 */
	private LoadMusicListTask loadMusicListTask;

	// 当前状态MUSIC为榜中榜，RECORD为我的作品
	private String curStatus = CENTER_OF_STATUS;

	public static final String CENTER_OF_STATUS = "MUSIC";
	public static final String RECORD_OF_STATUS = "RECORD";

	// 排行方式
	private String sort = "1";

	// 滚动加载的page标识，下拉刷新固定为 START_PAGE 的值
	private int curPage = 1;

	// 保存榜中榜歌曲数据的容器
	private Vector<MusicBean> allMusicList = new Vector<MusicBean>();

	// 保存我的作品听歌数据的容器
	private Vector<MusicBean> mMusicList = new Vector<MusicBean>();

	/**
	 * Formatted server datetime from the last successful load; the pull view shows it when a
	 * header refresh completes. It stays unformatted if DateUtil cannot parse it.
	 */
	private String refreshTime;

	private VoiceListAdapter voiceListAdapter;

	private VoiceRecordListAdapter recordListAdapter;

	private RelativeLayout player_rel = null;

	/**
	 * Created in findViewById with its view added to player_rel; finish releases it.
	 */
	private MyMediaPlayer mediaPlayer = null;

	private BlueFriendShare blueFriendShare = null;

	// onResume 时发送刷新消息的延迟
	int delayMillis = 0;

	/**
	 * flag picks the container (ranking or recordings) and position indexes into it; a position
	 * past the end gives a null bean and a failure toast.
	 */
	public void shareVocie(final int flag, int position) {

		MusicBean bean = null;
		if (flag == CENTER_OF_MUSIC) {
			bean = getOnItemClick(allMusicList, position);
		} else if (flag == RECORD_OF_MINE) {
			bean = getOnItemClick(mMusicList, position);
		}
		if (bean == null) {
			MyToast.showMyToast(this, "分享失败");
			return;
		}

		String nickName = bean.getNickName();
		// A null or empty nickname falls back to the username.
		if (nickName == null || nickName != null && "".equals(nickName)) {
			nickName = bean.getUsername();
		}
		String musicName = bean.getName(); 
		String avaterName = bean.getAvatar();
		String url = Constant.SING_SHARE_URL + bean.getId();
		LogUtil.e(TAG, "musicbean:"+bean);
		LogUtil.e(TAG, "music id :"+bean.getId()+" url:"+bean.getUrl()+" avatar:"+bean.getAvatar());
		// The share target gets the song id, name, display name, audio URL and avatar, and the
		// dialog is then opened in its "music" mode.
		blueFriendShare
				.setMusicShare(bean.getId(), musicName, nickName, bean.getUrl(), bean.getAvatar());

		blueFriendShare.showSelectDialog("music");
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case VOICE_VIEW_ONCLICK:
				int position = msg.arg1;
				onItemClick(position);
				break;
			case CENTERFRESH:
				String[] prefresh = new String[] { curStatus, sort,
						START_PAGE, MAX_OF_PAGE, null, "fresh" };

				// A refresh while a task is still running is dropped. Otherwise the current tab's
				// adapter is nulled, so onPostExecute builds a new one and calls setAdapter again.
				if (loadMusicListTask == null
						|| loadMusicListTask.getStatus() == AsyncTask.Status.FINISHED) {

					// 重新配置对象
					if (CENTER_OF_STATUS.equals(curStatus)) {

						voiceListAdapter = null;
					} else if (RECORD_OF_STATUS.equals(curStatus)) {

						recordListAdapter = null;
					}
					loadMusicListTask = new LoadMusicListTask();

					// 处理下拉刷新
					loadMusicListTask.execute(prefresh);
				}

				break;
			case CENTERLOADMORE:
				// 处理滚动加载
				curPage++;
				String[] pLoadMore = new String[] { curStatus, sort,
						curPage + "", MAX_OF_PAGE, null, "loadmore" };
				if (loadMusicListTask == null
						|| loadMusicListTask.getStatus() == AsyncTask.Status.FINISHED) {
					loadMusicListTask = new LoadMusicListTask();
					loadMusicListTask.execute(pLoadMore);
				} else {
					curPage--;
				}
				break;
			case CENTER_OF_MUSIC:
				int pos = msg.arg1;
				shareVocie(CENTER_OF_MUSIC, pos);
				break;
			case RECORD_OF_MINE:
				int rPos = msg.arg1;
				shareVocie(RECORD_OF_MINE, rPos);
				break;
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voice_of_center);
		context = this;
		blueFriendShare = new BlueFriendShare(this);
		findViewById();
		setListener();
		// Only styles the tabs; the first load comes from the refresh message that onResume posts.
		setStatus(curStatus);
	}

	@Override
	protected void findViewById() {
		voiceBack = (TextView) findViewById(R.id.txt_back);
		voiceBack.setBackgroundResource(R.drawable.menu_btnback_selector);

		voiceTitle = (TextView) findViewById(R.id.txt_title);
		voiceTitle.setText(R.string.my_voices);

		voiceMicroPhone = (TextView) findViewById(R.id.txt_set);
		voiceMicroPhone.setBackgroundResource(R.drawable.micro_phone);

		muiscOfCenter = (TextView) findViewById(R.id.music_of_center);

		myRecord = (TextView) findViewById(R.id.my_record_center);

		noDataHint = (TextView) findViewById(R.id.no_data_hint);

		voicePullRefreshView = (PullToRefreshView) findViewById(R.id.voice_of_center_pull_refresh_view);

		musicListView = (ListView) findViewById(R.id.voice_of_center_listview);

		selectedDrawable = getResources().getDrawable(R.color.white);
		unLeftSelectedDrawable = getResources().getDrawable(
				R.drawable.voice_type_left_sharp_bg);
		unRightSelectedDrawable = getResources().getDrawable(
				R.drawable.voice_type_right_sharp_bg);
		
		praiseDrawableOff = BFApplication.getAppResources().getDrawable(
				R.drawable.voice_praise_on);

		// Bounds are set to the drawable's minimum size before it is passed to both adapters.
		praiseDrawableOff.setBounds(0, 0,
				praiseDrawableOff.getMinimumWidth(),
				praiseDrawableOff.getMinimumHeight());

		selectedColor = getResources().getColor(R.color.all_title_blue);
		unSelectedColor = getResources().getColor(R.color.white);

		mediaPlayer = new MyMediaPlayer(this);
		player_rel = (RelativeLayout) findViewById(R.id.voice_of_center_player_rel);
		// The player view is added once; later code only toggles player_rel's visibility.
		player_rel.addView(mediaPlayer.getMediaPlayer());

	}

	@Override
	protected void processBiz() {

	}

	@Override
	protected void setListener() {
		voiceBack.setOnClickListener(this);
		voiceTitle.setOnClickListener(this);
		voiceMicroPhone.setOnClickListener(this);
		muiscOfCenter.setOnClickListener(this);
		myRecord.setOnClickListener(this);
		voicePullRefreshView.setOnHeaderRefreshListener(this);
		voicePullRefreshView.setOnFooterRefreshListener(this);
		// Load-more stays off until a load returns a full page; see the end of onPostExecute.
		voicePullRefreshView.setEnablePullLoadMoreDataStatus(false);
		voicePullRefreshView.setEnablePullTorefresh(true);
	}

	/**
	 * The parameter shadows the curStatus field and this method never assigns the field, so
	 * callers set the field first. Only the record tab disables load-more here.
	 */
	@SuppressLint("NewApi")
	public void setStatus(String curStatus) {

		if (CENTER_OF_STATUS.equals(curStatus)) {
			muiscOfCenter.setTextColor(selectedColor);
			muiscOfCenter.setBackground(selectedDrawable);

			myRecord.setTextColor(unSelectedColor);
			myRecord.setBackground(unRightSelectedDrawable);

		} else if (RECORD_OF_STATUS.equals(curStatus)) {
			// 取消 FooterView加载更多功能
			voicePullRefreshView.setEnablePullLoadMoreDataStatus(false);

			myRecord.setTextColor(selectedColor);
			myRecord.setBackground(selectedDrawable);

			muiscOfCenter.setTextColor(unSelectedColor);
			muiscOfCenter.setBackground(unLeftSelectedDrawable);
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		Intent subIntent;
		switch (v.getId()) {
		case R.id.txt_back:
			finish();
			break;
		case R.id.txt_set:
			subIntent = new Intent(this, MusicRecordingActivity.class);
			// Request code 1 is the one onActivityResult checks; any playing song is stopped and
			// the player hidden while recording.
			startActivityForResult(subIntent, 1);
			if (mediaPlayer != null) {
				mediaPlayer.stop();
				player_rel.setVisibility(View.GONE);
			}
			break;
		case R.id.music_of_center:

			curStatus = CENTER_OF_STATUS;
			setStatus(CENTER_OF_STATUS);

			// A tab already loaded reuses its cached adapter and Vector without a network call;
			// otherwise a fresh first page is requested.
			if (voiceListAdapter != null) {

				musicListView.setAdapter(voiceListAdapter);

			} else {

				loadMusicListTask = new LoadMusicListTask();

				String[] params = new String[] {curStatus,sort,START_PAGE,MAX_OF_PAGE,null,"fresh" };
				loadMusicListTask.execute(params); 
			}

			break;
		case R.id.my_record_center:

			curStatus = RECORD_OF_STATUS;
			setStatus(RECORD_OF_STATUS);
			if (recordListAdapter != null) {

				musicListView.setAdapter(recordListAdapter);

			} else {

				loadMusicListTask = new LoadMusicListTask();

				String[] params = new String[] {curStatus , sort,START_PAGE, MAX_OF_PAGE, null, "fresh"  };
				loadMusicListTask.execute(params);
			}

			break;

		default:
			break;
		}
	}

	// locN 为列表中歌曲的位置
	public void onItemClick(int locN) {
		// Resolves the position against the current tab's container, falls back from nickname to
		// username, shows the player and hands it the URL. A missing bean or an empty URL only
		// shows an error toast.
		LogUtil.e(TAG, "onItemClick-------position =" + locN);
		MusicBean tpBean = null;
		// loc 为点击下方列表中歌曲的位置
		if (curStatus.equals(CENTER_OF_STATUS)) {
			tpBean = getOnItemClick(allMusicList, locN);
		} else if (curStatus.equals(RECORD_OF_STATUS)) {

			tpBean = getOnItemClick(mMusicList, locN);
		}
		if (tpBean == null) {
			MyToast.showMessageToast(R.string.music_play_error);
			return;
		}

		String url = tpBean.getUrl();
		LogUtil.d(TAG, "onItemClick" + "  " + "url=" + url);
		if (url == null || "".equals(url)) {
			MyToast.showMessageToast(R.string.music_play_error);
			return;
		}
		String songUserName = tpBean.getNickName();

		if (songUserName == null || "".equals(songUserName)) {
			songUserName = tpBean.getUsername();
		}
		String songName = tpBean.getName();
		player_rel.setVisibility(View.VISIBLE);
		mediaPlayer.setDataSource(url, songName, songUserName);
	}

	/**
	 * Returns null when locN is past the end. With a size of 3, locN 3 gives 3 > 2 and so null; a
	 * null list counts as size 0.
	 */
	private MusicBean getOnItemClick(Vector<MusicBean> musicList, int locN) {

		int size = 0;
		if (musicList != null)
			size = musicList.size();

		if (locN > size - 1) {
			return null;
		}

		return musicList.get(locN);
	}

	@Override
	protected void initResources() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(TAG);
		MobclickAgent.onResume(this);
		// Each resume posts a refresh. Android calls onActivityResult before onResume, so after a
		// recording the delay is 1000 ms; it is reset so later resumes refresh at once.
		mHandler.sendEmptyMessageDelayed(CENTERFRESH, delayMillis);
		delayMillis = 0;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(TAG);
		MobclickAgent.onPause(this);
	}

	@Override
	public void finish() {
		super.finish();
		// Playback and the player's timer stop whenever the screen is closed, whether from the back
		// button or elsewhere.
		mediaPlayer.release();
		player_rel.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only result code 2 from the recording screen is handled; it reads the "music_name" and
		// "file_path" extras.
		if (requestCode == 1 && resultCode == 2) {

			String musicName = data.getStringExtra("music_name");
			String filePath = data.getStringExtra("file_path");
			LogUtil.e(TAG, "musicName :"+musicName+" filepath :"+filePath);
			if (filePath == null) {
				filePath = "/storage/emulated/0/MIUI/sound_recorder/AD.mp3";
			}
			delayMillis = 1000;
			upLoadMusic(musicName, filePath);
		}
	}

	/**
	 * Starts the upload and returns at once; the upload result is only logged, and the list reload
	 * comes from the refresh that onResume posts.
	 */
	public void upLoadMusic(String name, String filePath) {
		String[] params = new String[] { name, filePath };
		new UpLoadFile().execute(params);
	}

	/**
	 * @param flag 区别榜中榜和我的作品
	 * @param userName 唯一的username
	 * @param sort 排序方式
	 * @param page 页码
	 * @param len 每页长度
	 */
	public Vector<MusicBean> getMusicList(String flag, String userName,
			String sort, String page, String len) {
		// Chooses the data-access call from the curStatus field: the ranking for MUSIC, otherwise
		// the per-user list. Any exception returns null, which the task treats as a failed load,
		// while a null response gives an empty Vector.
		MusicDao musicDao = new MusicImpl(context);
		MusicList musicList = null;
		
		try {
			if (curStatus != null && curStatus.equals(CENTER_OF_STATUS)) {
				musicList = musicDao.getAllMusicList(sort, page, len);
			} else {
				musicList = musicDao
						.getAllMusicListByUser(userName, sort, page, len);
			}
		} catch (SocketTimeoutException e) {
			e.printStackTrace();
			return null;
		} catch (Exception e) {

			e.printStackTrace();
			return null;
		}

		Vector<MusicBean> tpVector = new Vector<MusicBean>();

		if (musicList != null) {
			// Also records the server time for the pull view as a side effect of each successful
			// load.
			refreshTime = musicList.getDatetime();
			try {
				refreshTime = DateUtil.getTime(refreshTime);
			} catch (ParseException e) {

				e.printStackTrace();
			}

			tpVector = musicList.getDatas();
		}

		return tpVector;
	}

	public void onFooterRefresh(PullToRefreshView view) {
		// Load-more and refresh are both posted with a one-second delay and run on the handler, so
		// they pass the same busy-task check.
		mHandler.sendEmptyMessageDelayed(CENTERLOADMORE, 1000);
	}

	public void onHeaderRefresh(PullToRefreshView view) {
		mHandler.sendEmptyMessageDelayed(CENTERFRESH, 1000);
		// curPage restarts at the first page. The header is marked complete right away, before the
		// new data arrives.
		int goFresh = Integer.parseInt(START_PAGE);
		curPage = goFresh;
		voicePullRefreshView.onHeaderRefreshComplete(refreshTime);

	}

	/**
	 * Expects params in this order: status, sort, page, page length, user name, and "fresh" or
	 * "loadmore". The shown callers always pass a null user name.
	 */
	class LoadMusicListTask extends AsyncTask<String, Void, Vector<MusicBean>> {
		private Vector<MusicBean> tVector;
		private boolean fresh;

		@Override
		protected void onPreExecute() {
			noDataHint.setVisibility(View.GONE);
		} 
		@Override
		protected Vector<MusicBean> doInBackground(String... params) {
 
			String flag = params[0];
			String sort = params[1];
			String page = params[2];
			String len = params[3];
			String userName = params[4];
			String loadType = params[5];
			tVector = getMusicList(flag, userName, sort,
					page, len);
			// Any value other than "fresh" makes the result append instead of replace.
			fresh = loadType != null && "fresh".equals(loadType);
			// The container is picked by curStatus at the time the task runs. If the tab is
			// switched mid-load, the data goes into the newly selected tab's container. It is
			// filled in onPostExecute, on the UI thread, as the list shown over it is laid out
			// there.
			if (curStatus.equals(CENTER_OF_STATUS)) {
				return allMusicList;
			} else {
				return mMusicList;
			}
		}

		@Override
		protected void onPostExecute(Vector<MusicBean> result) { 
			// A null tVector means getMusicList failed; the container keeps its old contents.
			if (tVector == null) {
				MyToast.showMyToast(VoiceOfCenter.this, "加载失败");
			}
			// 是刷新操作，清空歌曲数据
			if (fresh && tVector != null) {
				// A refresh replaces the container's contents and a load-more appends to them.
				// With 30 rows shown, a fresh page of 30 leaves 30 rows, while a next page of 30
				// leaves 60.
				result.clear();
			}
			if (tVector != null) {
				result.addAll(tVector);
			}
			// 结束刷新动作
			voicePullRefreshView.onHeaderRefreshComplete();
			voicePullRefreshView.onFooterRefreshComplete();
			if (result != null) {
				// 有数据显示
				noDataHint.setVisibility(View.GONE);
			} else {
				// 无数据，显示 noDataHint
				voicePullRefreshView.setEnablePullLoadMoreDataStatus(false);
				noDataHint.setVisibility(View.VISIBLE);
			}
			LogUtil.e(TAG, "onPostExecute status :"+curStatus);
			// The adapter is chosen by curStatus at completion, matching the container chosen in
			// doInBackground unless the tab changed in between.
			if (curStatus.equals(CENTER_OF_STATUS)) {

				if (voiceListAdapter == null) {
					voiceListAdapter = new VoiceListAdapter(context,
							allMusicList, R.layout.voice_of_center_item, "",
							mHandler, praiseDrawableOff);
					musicListView.setAdapter(voiceListAdapter);
				} else {
					voiceListAdapter.notifyDataSetChanged();
				}

			} else {

				if (recordListAdapter == null) {
					recordListAdapter = new VoiceRecordListAdapter(context,
							mMusicList, R.layout.voice_of_record_item, "",
							mHandler, praiseDrawableOff);
					musicListView.setAdapter(recordListAdapter);
				} else {
					recordListAdapter.notifyDataSetChanged();
				}

			}
			// Load-more is enabled only when the container's size is a multiple of the page
			// length. 60 rows enables it, 45 disables it, and an empty list gives 0 % 30 == 0 and
			// also enables it.
			try {
				int cur = result.size();
				int tMax = Integer.parseInt(MAX_OF_PAGE);
				if (cur % tMax != 0) {
					voicePullRefreshView.setEnablePullLoadMoreDataStatus(false);
				} else {
					voicePullRefreshView.setEnablePullLoadMoreDataStatus(true);
				}
			} catch (Exception e) {
				LogUtil.e(TAG, "Exception this is setPullLoadEnable");
				e.printStackTrace();
			}
		}
	}

	/**
	 * Uploads the file named by params[1] under the name in params[0], but only if it exists. A
	 * timeout is caught and the server's reply, including any error, is only logged.
	 */
	class UpLoadFile extends AsyncTask<String, Void, Void> {
		@Override
		protected Void doInBackground(String... params) {
			String musicName = params[0];
			String filePath = params[1];
			File file = new File(filePath);
 
			LogUtil.e(TAG, " file exists :"+file.exists());
			if (file.exists()) {
				MusicDao musicDao = new MusicImpl(context);
				DataBean databean = null;
				try {
					databean = musicDao.addMusicByUser(musicName, file);
					LogUtil.e(TAG, " file exists :"+databean);
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
				}
				if (databean != null) {
					tv.huan.bluefriend.dao.impl.response.Error error = databean
							.getError();
					LogUtil.e(TAG, " file exists :"+error);
					return null;
				}
			}
			return null;
		}
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}
	
 

}
