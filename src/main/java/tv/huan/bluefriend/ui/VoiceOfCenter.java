/*
 * Plays and shares voice tracks from two lists: the public "MUSIC" list and the user's "RECORD"
 * list. The two tab views choose between them, and curStatus holds the current choice. Every list
 * load runs through LoadMusicListTask. Its background step calls getMusicList, which picks the DAO
 * call from curStatus. Its post step merges the rows into allMusicList or mMusicList, toggles
 * pull-to-load, puts the matching adapter on the single XListView and stops the list animations.
 * mHandler ties the parts together: onResume, pull-to-refresh and load-more post delayed messages
 * to it, and the adapters use it to send row taps and share requests back with the row index in
 * arg1. The microphone button opens recording; a returned file is uploaded by UpLoadFile, and the
 * next resume refresh waits one second.
 */
package tv.huan.bluefriend.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import tv.huan.bluefriend.utils.DateUtil;
import tv.huan.bluefriend.utils.LogUtil;
import tv.huan.bluefriend.views.MyMediaPlayer;
import tv.huan.bluefriend.views.MyToast;
import tv.huan.bluefriend.views.XListView;

/**
 * 
 * @ClassName: VoiceOfCenter
 * @Description: 我的声音
 * 
 */
public class VoiceOfCenter extends BaseActivity implements XListView.IXListViewListener {
	
	public static final String TAG = VoiceOfCenter.class.getSimpleName();
	private TextView voiceBack;
	private TextView voiceTitle;
	private TextView voiceMicroPhone; 
	private TextView muiscOfCenter; 
	private TextView myRecord;
	private TextView noDataHint;  //暂无数据呢提示
	private XListView musicListView;
	private VoiceListAdapter voiceListAdapter;
	private VoiceRecordListAdapter recordListAdapter;

	/**
	 * Starts on the MUSIC tab; getMusicList, onPostExecute and onItemClick all branch on it.
	 */
	private String curStatus = CENTER_OF_STATUS;
	public static final String CENTER_OF_STATUS = "MUSIC";
	public static final String RECORD_OF_STATUS = "RECORD";
	/**
	 * Message codes for mHandler; CENTER_OF_MUSIC and RECORD_OF_MINE also serve as the type passed
	 * to shareVocie.
	 */
	public static final int CENTERFRESH = 0xFF02;
	public static final int CENTERLOADMORE = 0xFF03;
	public static final int VOICE_VIEW_ONCLICK = 0xFF04;
	public static final int CENTER_OF_MUSIC = 0xFF05;
	public static final int RECORD_OF_MINE = 0xFF06;
	/**
	 * Both page values are strings because they go straight into the request; MAX_OF_PAGE is
	 * parsed back to 30 to decide pull-to-load.
	 */
	public static String START_PAGE = "1";
	private static String MAX_OF_PAGE = "30";
	private String sort = "1";
	private int curPage = 1;
	private String refreshTime;
	private int selectedColor;
	private int unSelectedColor;
	private Drawable selectedDrawable;
	private Drawable praiseDrawableOff;
	
	/**
	 * The adapters are built around these exact instances, so the lists are cleared and appended
	 * in place rather than replaced.
	 */
	private Vector<MusicBean > allMusicList = new Vector<MusicBean>();
	private Vector<MusicBean > mMusicList = new Vector<MusicBean>();
	private Context context;
	private RelativeLayout player_rel = null;
	private MyMediaPlayer mediaPlayer = null;
	private BlueFriendShare blueFriendShare = null;

	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			// A new task is made for each message, because an AsyncTask can execute only once.
			loadMusicListTask = new LoadMusicListTask();
			switch (msg.what) {
			case CENTERFRESH:
				curPage = 1;
				// A refresh always requests page "1" and marks the load "fresh", so the current
				// list is replaced rather than extended.
				loadMusicListTask.execute(curStatus, sort, START_PAGE,MAX_OF_PAGE, null,
						"fresh");
				break;
			case CENTERLOADMORE:
				// curPage is reset on a refresh but not on a tab switch.
				curPage = curPage + 1;
				// After a refresh curPage goes from 1 to 2 and page "2" is requested; the next
				// load-more asks for "3".
				loadMusicListTask.execute(curStatus, sort, "" + curPage,MAX_OF_PAGE, null,
						"loadmore");
				break;
			case VOICE_VIEW_ONCLICK:
				// arg1 carries the tapped row's index from the adapter.
				int index = msg.arg1;
				onItemClick(index);
				break;
			case CENTER_OF_MUSIC:
				int location = msg.arg1;
				shareVocie(CENTER_OF_MUSIC, location);
				break;
			case RECORD_OF_MINE:
				int key = msg.arg1;
				shareVocie(RECORD_OF_MINE, key);
				break;
			default:
				break;
			}
		};
	};
	
	/**
	 * The type selects which list the index refers to; an index past the end yields null and only
	 * a toast.
	 */
	public void shareVocie(int type, int index){
		MusicBean music = null;
		if(type==CENTER_OF_MUSIC){
			music = getOnItemClick(allMusicList, index);
		}else if(type==RECORD_OF_MINE){
			music = getOnItemClick(mMusicList, index);
		}
		if(music==null){
			MyToast.showMyToast(this, "分享失败");
			return;
		}
		String nickName = music.getNickName();
		// A null or empty nickname falls back to the username.
		if(nickName==null||(nickName!=null&&"".equals(nickName))){
			nickName = music.getUsername();
		}
		String musicName = music.getName();
		String url = "http://share.example/share/music?musicId=" + music.getId();
		blueFriendShare.setMusicShare(music.getId(),musicName, nickName, music.getUrl(), music.getAvatar());
		blueFriendShare.showSelectDialog("music");
	}

	/**
	 * Delay for the next onResume refresh: 0 normally, 1000 after a recording returns, and reset
	 * to 0 once used.
	 */
	int delayMillis = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.voice_of_center);
		context = this;
		blueFriendShare = new BlueFriendShare(this);
		findViewById();
		setListener();
		// Only highlights the MUSIC tab; the first list load comes from onResume.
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
		musicListView = (XListView) findViewById(R.id.voice_of_center_listview);

		// setCompoundDrawables draws with the drawable's own bounds, so they are set here from its
		// minimum size.
		selectedDrawable = getResources().getDrawable(
				R.drawable.voice_type_blueline_selected);
		selectedDrawable.setBounds(0, 0,
				selectedDrawable.getMinimumWidth(),
				selectedDrawable.getMinimumHeight());
		praiseDrawableOff = BFApplication.getAppResources().getDrawable(R.drawable.voice_praise_on);
		praiseDrawableOff.setBounds(0, 0, praiseDrawableOff.getMinimumWidth(), praiseDrawableOff.getMinimumHeight());
		selectedColor = getResources().getColor(R.color.all_title_blue);
		unSelectedColor = getResources().getColor(R.color.voice_of_title_color);
		
		mediaPlayer = new MyMediaPlayer(this);

		player_rel = (RelativeLayout) findViewById(R.id.voice_of_center_player_rel);
		player_rel.addView(mediaPlayer.getMediaPlayer());
		// Pull-to-load starts off; onPostExecute turns it on once the shown list holds 30 or more
		// rows.
		musicListView.setPullLoadEnable(false);
	}

	@Override
	protected void setListener() {
		voiceBack.setOnClickListener(this);
		voiceTitle.setOnClickListener(this);
		voiceMicroPhone.setOnClickListener(this);
		muiscOfCenter.setOnClickListener(this);
		myRecord.setOnClickListener(this);
		musicListView.setXListViewListener(this);
	}

	/**
	 * Changes only the tab colours and underline; a status other than the two constants changes
	 * nothing.
	 */
	public void setStatus(String status) {
		if (CENTER_OF_STATUS.equals(status)) {
			muiscOfCenter.setTextColor(selectedColor);
			muiscOfCenter.setCompoundDrawables(null, null, null,
					selectedDrawable);
			myRecord.setTextColor(unSelectedColor);
			myRecord.setCompoundDrawables(null, null, null, null);
		} else if (RECORD_OF_STATUS.equals(status)) {
			myRecord.setTextColor(selectedColor);
			myRecord.setCompoundDrawables(null, null, null, selectedDrawable);
			muiscOfCenter.setTextColor(unSelectedColor);
			muiscOfCenter.setCompoundDrawables(null, null, null, null);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_back:
			finish();
			break;
		case R.id.txt_set:
			// Request code 1 is the one onActivityResult checks; playback is stopped and the
			// player hidden while recording.
			Intent subIntent = new Intent(VoiceOfCenter.this, MusicRecordingActivity.class);
		    this.startActivityForResult(subIntent, 1);
		    if(mediaPlayer!=null){
		    	mediaPlayer.stop();
		    	player_rel.setVisibility(View.GONE);
		    }
			break;
		case R.id.music_of_center:
			curStatus = CENTER_OF_STATUS;
			setStatus(CENTER_OF_STATUS);
			loadMusicListTask = new LoadMusicListTask();
			// A tab switch loads page 1 at once, without the handler's delay.
			loadMusicListTask.execute(curStatus, sort, START_PAGE,MAX_OF_PAGE, null,"fresh");
			break;
		case R.id.my_record_center:
			curStatus = RECORD_OF_STATUS;
			setStatus(RECORD_OF_STATUS);
			loadMusicListTask = new LoadMusicListTask();
			loadMusicListTask.execute(curStatus, sort, START_PAGE,MAX_OF_PAGE, null,"fresh");
			break;
		default:
			break;
		}
	}

	/**
	 * The row is looked up in the list of the current tab; a missing row or an empty URL gives an
	 * error toast instead of playback.
	 */
	public void onItemClick(int position) {
		LogUtil.e(TAG, "onItemClick-------position =" + position);
		MusicBean curBean = null;
		if(curStatus.equals(CENTER_OF_STATUS)){
			curBean = getOnItemClick(allMusicList, position);
		}else if(curStatus.equals(RECORD_OF_STATUS)){
			curBean = getOnItemClick(mMusicList, position);
		}
		if(curBean==null){
			MyToast.showMyToast(this, "播放曲目出错");
			return;
		}
		String url = curBean.getUrl();
		LogUtil.d(TAG, "onItemClick  url=" + url);
		if (url != null && !"".equals(url)) {
			String nickname = curBean.getNickName();
			if(nickname==null||"".equals(nickname)){
				nickname = curBean.getUsername();
			}
			String musicName = curBean.getName();
			player_rel.setVisibility(View.VISIBLE);
			mediaPlayer.setDataSource(url, musicName, nickname);
		} else {
			MyToast.showMyToast(this, "播放曲目出错");
		}
	}

	//获取列表对象
	private MusicBean  getOnItemClick(Vector<MusicBean> vector,int index){
		// A null vector counts as size 0, so any non-negative index returns null. For size 3,
		// index 3 gives 3 > 2 and returns null, while index 2 returns the last row.
		int size = 0;
		if(vector != null){
			size = vector.size();
		}
		if(index > (size-1)){
			return null;
		}
		return vector.get(index);
	}
	
	@Override
	protected void processBiz() {

	}

	private LoadMusicListTask loadMusicListTask;

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the foreground, so the list reloads after recording or any other
		// activity.
		mHandler.sendEmptyMessageDelayed(CENTERFRESH, delayMillis);
		delayMillis = 0;
	}

	@Override
	public void finish() {
		super.finish();
		// The player is released after super.finish(), so playback and its timer end whenever this
		// activity closes through finish().
		mediaPlayer.release();
		player_rel.setVisibility(View.GONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) { 
	    super.onActivityResult(requestCode, resultCode, data); 
	    // Only result code 2 from the recording request triggers an upload.
	    if (requestCode == 1 && resultCode == 2) { 
	      String musicName = data.getStringExtra("music_name");
	      String filePath = data.getStringExtra("file_path");
	      LogUtil.e(TAG, "musicName :"+musicName+" filepath :"+filePath);
	      // A missing path is replaced by a fixed path, and UpLoadFile uploads only if that file
	      // exists.
	      if(filePath == null){
	    	  filePath = "/storage/emulated/0/MIUI/sound_recorder/AD.mp3";
	      }
	      // Delays the refresh in the following onResume by one second.
	      delayMillis= 1000;
	      upLoadMusic(musicName, filePath);
	    } 
	    
	  }
	
	public void upLoadMusic(String name,String filePath){
		String[] params = {name,filePath};
		new UpLoadFile().execute(params);
	}
	
	class UpLoadFile extends AsyncTask<String , Void , Void >{
		@Override
		protected Void doInBackground(String... params) {
			// Parameter order is name, then path, as built by upLoadMusic.
			String musicName = params[0];
			String filePath = params[1];
			File file = new File(filePath);
			LogUtil.e(TAG, " file exists :"+file.exists());
			DataBean databean = null;
			if(file.exists()){
				 MusicDao musicDao = new MusicImpl(context);
				 // A socket timeout leaves databean null; the reply's error is only logged.
				 try {
					 databean = musicDao.addMusicByUser(musicName, file);
					 LogUtil.e(TAG, " file exists :"+databean);
				} catch (SocketTimeoutException e) {
					e.printStackTrace();
				}
				 if(databean!=null){
					 tv.huan.bluefriend.dao.impl.response.Error error = databean.getError();
					 LogUtil.e(TAG, " file exists :"+error);
				 }
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
		}
	}

	public Vector<MusicBean> getMusicList(String type, String username,
			String sort, String page, String pagesize) {

		MusicDao musicDao = new MusicImpl(context);
		MusicList musicList = null;
		try {
			// The request is chosen from curStatus as it stands when the background step runs. The
			// MUSIC tab fetches all tracks; any other status fetches the tracks for username,
			// which every shown caller passes as null.
			if(curStatus !=null &&curStatus.equals(CENTER_OF_STATUS)){
				musicList = musicDao.getAllMusicList(sort, page, pagesize);
			}else{
				musicList = musicDao.getAllMusicListByUser(username, sort, page, pagesize);
			}
		} catch(SocketTimeoutException e){
			e.printStackTrace();
			return null;
		}catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}
		// A failed request returns null; a reply without data gives an empty vector.
		Vector<MusicBean> tpVector = new Vector<MusicBean>();
		if (musicList != null) {
			refreshTime = musicList.getDatetime();
			try {
				// If parsing fails, refreshTime keeps the raw datetime from the reply, and onLoad
				// shows it as is.
				refreshTime = DateUtil.getTime(refreshTime);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			tpVector = musicList.getDatas();
		}
		return tpVector;
	}

	@Override
	public void onRefresh() {
		// The refresh is delayed by one second through mHandler.
		mHandler.sendEmptyMessageDelayed(CENTERFRESH, 1000);
	}

	/**
	 * Ends both pull animations and shows the time of the last reply.
	 */
	private void onLoad() {
		musicListView.stopRefresh();
		musicListView.stopLoadMore();
		musicListView.setRefreshTime(refreshTime);
	}

	@Override
	public void onLoadMore() {
		mHandler.sendEmptyMessageDelayed(CENTERLOADMORE, 1000);
	}

	class LoadMusicListTask extends AsyncTask<String, Void, Vector<MusicBean>> {

		/**
		 * "fresh" or "loadmore", taken from params[5] in the background step and read in
		 * onPostExecute.
		 */
		private String loadType;

		@Override
		protected void onPreExecute() {
			noDataHint.setVisibility(View.GONE);
		}

		@Override
		protected Vector<MusicBean> doInBackground(String... params) {
			// The order must match every execute call: status, sort, page, page size, username,
			// load type.
			String type = params[0];
			String sort = params[1];
			String page = params[2];
			String pagesize = params[3];
			String username = params[4];
			loadType = params[5];
			return getMusicList(type, username, sort, page,pagesize);
		}

		@Override
		protected void onPostExecute(Vector<MusicBean> tVector) {
			Vector<MusicBean> result;
			if (tVector == null) {
				MyToast.showMyToast(VoiceOfCenter.this, "加载失败");
			}
			// curStatus is read again here when the fetch finishes, so the result goes into whichever
			// list is current then.
			if (curStatus.equals(CENTER_OF_STATUS)) {
				// Rows are cleared only on a fresh load that returned data, so a failed refresh
				// keeps the old rows.
				if(loadType != null && "fresh".equals(loadType) && allMusicList != null && tVector != null){
					allMusicList.clear();
				}
				if (tVector != null) {
					allMusicList.addAll(tVector);
					LogUtil.e(TAG, "allMusicList size :"+allMusicList.size());
				}
				// This compares the whole list, not the page just loaded. A first page of 30 rows
				// enables pull-to-load and 25 disables it; 35 rows after a load-more keeps it
				// enabled.
				if (allMusicList.size() < Integer.parseInt(MAX_OF_PAGE)) {
					musicListView.setPullLoadEnable(false);
				} else {
					musicListView.setPullLoadEnable(true);
				}
				result = allMusicList;
			} else {
				if(loadType != null && "fresh".equals(loadType) && mMusicList != null && tVector != null){
					mMusicList.clear();
				}
				if (tVector != null) {
					mMusicList.addAll(tVector);
					LogUtil.e(TAG, "mMusicList size :"+mMusicList.size());
				}
				if (mMusicList.size() < Integer.parseInt(MAX_OF_PAGE)) {
					musicListView.setPullLoadEnable(false);
				} else {
					musicListView.setPullLoadEnable(true);
				}
				result = mMusicList;
			}
			// result is always one of the two member lists, so the no-data hint stays hidden even
			// when the list is empty.
			if (result != null) {
				noDataHint.setVisibility(View.GONE);
			} else {
				noDataHint.setVisibility(View.VISIBLE);
			}
			LogUtil.e(TAG, "onPostExecute status :"+curStatus);
			// One XListView shows both lists, so the adapter of the current tab is set again each
			// time before notifying it.
			if (curStatus.equals(CENTER_OF_STATUS)) {
				if (voiceListAdapter == null) {
					voiceListAdapter = new VoiceListAdapter(context, allMusicList, R.layout.voice_of_center_item, "",mHandler,praiseDrawableOff);
					musicListView.setAdapter(voiceListAdapter);
				} else {
					musicListView.setAdapter(voiceListAdapter);
					voiceListAdapter.notifyDataSetChanged();
				}
			} else {
				if (recordListAdapter == null) {
					recordListAdapter = new VoiceRecordListAdapter(
							context,
							mMusicList,
							R.layout.voice_of_record_item, "",mHandler,praiseDrawableOff);
					musicListView.setAdapter(recordListAdapter);
				} else {
					musicListView.setAdapter(recordListAdapter);
					recordListAdapter.notifyDataSetChanged();
				}
			}
			// Stops the refresh and load-more animations whether the load succeeded or failed.
			onLoad();
		}

	}
	

}
